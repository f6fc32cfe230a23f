package app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.enums.TransactionKind;
import app.model.ExpenseBucket;
import app.model.IncomeBucket;
import app.model.MonthlySummary;
import app.model.TransactionRecord;
import app.model.WalletBucket;
import app.model.YearlySummary;
import app.util.IconResources;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Static facade over the one open DatabaseManager and the app's preferences. init() must run
 * before any other member is used.
 */
public class DataManager {

    private static Context appContext;
    private static DatabaseManager databaseManager;
    private static String databasePath;
    private static Preferences preferences;
    private static final String PASSWORD_HASH_PREFIX = "pbkdf2:";

    /**
     * The app's settings, kept in one SharedPreferences file.
     */
    public static class Preferences {
        private final SharedPreferences sharedPreferences;

        Preferences(Context context) {
            sharedPreferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        }

        public String getString(String key, String defaultValue) {
            return sharedPreferences.getString(key, defaultValue);
        }

        /**
         * A null value removes the key.
         */
        public void putString(String key, String value) {
            sharedPreferences.edit().putString(key, value).apply();
        }

        public int getInt(String key, int defaultValue) {
            return sharedPreferences.getInt(key, defaultValue);
        }

        public void putInt(String key, int value) {
            sharedPreferences.edit().putInt(key, value).apply();
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return sharedPreferences.getBoolean(key, defaultValue);
        }

        public void putBoolean(String key, boolean value) {
            sharedPreferences.edit().putBoolean(key, value).apply();
        }

        public boolean contains(String key) {
            return sharedPreferences.contains(key);
        }

        public void remove(String key) {
            sharedPreferences.edit().remove(key).apply();
        }
    }

    private DataManager() {
    }

    /**
     * Opens the database file, closing the one already open. A file just created gets the
     * built-in transaction charge expense type.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        preferences = new Preferences(appContext);
        if (databaseManager != null && databaseManager.isOpen()) {
            databaseManager.close();
        }
        databaseManager = new DatabaseManager(appContext);
        if (databaseManager.open()) {
            addTransactionChargeType();
        }
        databasePath = databaseManager.getDatabasePath();
        AppCache.getInstance().clear();
    }

    public static boolean isInitialized() {
        return databaseManager != null && databaseManager.isOpen();
    }

    public static void closeDatabase() {
        databaseManager.close();
    }

    /**
     * The file of the database last opened; still known after closeDatabase().
     */
    public static String getDatabasePath() {
        return databasePath;
    }

    public static Preferences getPreferences() {
        return preferences;
    }

    /**
     * Keeps the app password as a salted PBKDF2 hash under "password", never as its text.
     */
    public static void setPassword(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        preferences.putString("password", PASSWORD_HASH_PREFIX + Base64.encodeToString(salt, Base64.NO_WRAP) + ":"
                + hashPassword(password, salt));
    }

    /**
     * Whether the text is the app password. A password kept as its text, as earlier versions did,
     * still opens and is then kept hashed.
     */
    public static boolean isPassword(String text) {
        String stored = preferences.getString("password", null);
        if (stored == null) return false;
        if (!stored.startsWith(PASSWORD_HASH_PREFIX)) {
            if (!stored.equals(text)) return false;
            setPassword(text);
            return true;
        }
        String[] saltAndHash = stored.substring(PASSWORD_HASH_PREFIX.length()).split(":");
        return MessageDigest.isEqual(saltAndHash[1].getBytes(),
                hashPassword(text, Base64.decode(saltAndHash[0], Base64.NO_WRAP)).getBytes());
    }

    private static String hashPassword(String password, byte[] salt) {
        try {
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void addTransactionChargeType() {
        databaseManager.addExpenseType(new ExpenseBucket(getTransactionChargeName(), "",
                IconResources.getInstance().getIconNames(IconResources.IconCategory.EXPENSE).get(0)));
    }

    private static String getTransactionChargeName() {
        return appContext.getString(R.string.exp_type_transection_charge);
    }

    /**
     * Drops every table, makes them anew and adds the built-in transaction charge type again.
     */
    public static void resetAll() {
        databaseManager.createTables();
        addTransactionChargeType();
        AppCache.getInstance().clear();
    }

    // Wallets

    public static ArrayList<WalletBucket> getWallets(boolean order) {
        return databaseManager.getAllBuckets(order);
    }

    public static WalletBucket getWalletBucket(int id) {
        return databaseManager.getBucket(id);
    }

    public static String getWalletName(int id) {
        return AppCache.getInstance().getWalletName(id);
    }

    /**
     * Returns the new wallet's id, or -1 when the name is taken or the insert fails.
     */
    public static int addWallet(WalletBucket wallet) {
        AppCache.getInstance().clear();
        return databaseManager.addBucket(wallet);
    }

    public static boolean updateWallet(WalletBucket wallet) {
        AppCache.getInstance().clear();
        return databaseManager.updateBucket(wallet);
    }

    public static boolean deleteWallet(int id) {
        AppCache.getInstance().clear();
        return databaseManager.deleteBucket(id);
    }

    /**
     * Sum of the money of all wallets.
     */
    public static double getCurrentBalance() {
        return databaseManager.getTotalMoneyInBuckets();
    }

    /**
     * Whether the wallet may pay this amount: it holds that much, or it is a credit card.
     */
    public static boolean hasBalance(int walletId, double money) {
        return databaseManager.isBucketCanExpense(walletId, money);
    }

    // Income sources

    public static ArrayList<IncomeBucket> getIncomeSources(boolean order) {
        return databaseManager.getAllIncomeSources(order);
    }

    public static IncomeBucket getIncomeBucket(int id) {
        return databaseManager.getIncomeSource(id);
    }

    public static String getIncomeSourceName(int id) {
        return AppCache.getInstance().getIncomeSourceName(id);
    }

    public static int addIncomeSource(IncomeBucket incomeSource) {
        AppCache.getInstance().clear();
        return databaseManager.addIncomeSource(incomeSource);
    }

    public static boolean updateIncomeSource(IncomeBucket incomeSource) {
        AppCache.getInstance().clear();
        return databaseManager.updateIncomeSource(incomeSource);
    }

    public static boolean deleteIncomeSource(int id) {
        AppCache.getInstance().clear();
        return databaseManager.deleteIncomeSource(id);
    }

    // Expense types

    public static ArrayList<ExpenseBucket> getExpenseTypes(boolean order) {
        return databaseManager.getAllExpenseTypes(order);
    }

    public static ExpenseBucket getExpenseBucket(int id) {
        return databaseManager.getExpenseType(id);
    }

    public static String getExpenseTypeName(int id) {
        return AppCache.getInstance().getExpenseTypeName(id);
    }

    public static int addExpenseType(ExpenseBucket expenseType) {
        AppCache.getInstance().clear();
        return databaseManager.addExpenseType(expenseType);
    }

    public static boolean updateExpenseType(ExpenseBucket expenseType) {
        AppCache.getInstance().clear();
        return databaseManager.updateExpenseType(expenseType);
    }

    public static boolean deleteExpenseType(int id) {
        AppCache.getInstance().clear();
        return databaseManager.deleteExpenseType(id);
    }

    // Records

    /**
     * All records, newest first.
     */
    public static ArrayList<TransactionRecord> getTransactionRecords() {
        return databaseManager.getAllHistories();
    }

    /**
     * Records of one day, month or year, or of all years for year -1; historyType -1, 0 or 1 keeps
     * only that kind, any other value keeps all.
     */
    public static ArrayList<TransactionRecord> getHistories(int day, int month, int year, int historyType) {
        if (year == -1) {
            // no year (the menu's all history): every record of the kind asked for
            ArrayList<TransactionRecord> records = new ArrayList<>();
            for (TransactionRecord record : databaseManager.getAllHistories()) {
                if (historyType < -1 || historyType > 1 || record.getType() == historyType) {
                    records.add(record);
                }
            }
            return records;
        }
        return databaseManager.getHistories(day, month, year, historyType);
    }

    /**
     * Records of one wallet, income source or expense type (id as text), optionally within a date.
     */
    public static ArrayList<TransactionRecord> getSourceHistories(int day, int month, int year, TransactionKind kind, String id, int filterBy) {
        return databaseManager.getFilteredHistories(day, month, year, kind, id, filterBy);
    }

    public static boolean addTransaction(TransactionRecord record) {
        if (databaseManager.addHistory(record)) {
            bookMoney(record, 1);
            return true;
        }
        return false;
    }

    /**
     * Undoes what the old record did to the money of its wallets and types, then stores and books
     * the new one in its place.
     */
    public static boolean updateTransaction(TransactionRecord oldRecord, TransactionRecord newRecord) {
        bookMoney(oldRecord, -1);
        boolean updated = databaseManager.updateHistory(newRecord);
        bookMoney(newRecord, 1);
        return updated;
    }

    public static boolean deleteHistory(TransactionRecord record) {
        if (databaseManager.deleteHistory(record)) {
            bookMoney(record, -1);
            return true;
        }
        return false;
    }

    /**
     * Adds (sign 1) or takes back (sign -1) what a record does to the stored money: an expense
     * takes money and charge from its wallet and adds the money to its type; an income adds the
     * money to its wallet and source; a transfer takes money and charge from bucket_id and adds
     * the money to type_from. Every charge leaves the record's wallet and is booked to the
     * transaction charge expense type.
     */
    private static void bookMoney(TransactionRecord record, int sign) {
        double money = sign * record.getMoney();
        double charge = sign * record.getTransactionCharge();
        switch (record.getType()) {
            case -1:
                databaseManager.addMoneyInBucket(record.getWallet(), -(money + charge));
                databaseManager.addMoneyInExpenseType(record.getTypeFrom(), money);
                break;
            case 1:
                databaseManager.addMoneyInBucket(record.getWallet(), money - charge);
                databaseManager.addMoneyInIncomeSource(record.getTypeFrom(), money);
                break;
            case 0:
                databaseManager.addMoneyInBucket(record.getWallet(), -(money + charge));
                databaseManager.addMoneyInBucket(record.getTypeFrom(), money);
                break;
            default:
        }
        if (charge != 0) {
            databaseManager.addMoneyInExpenseTypeByName(getTransactionChargeName(), charge);
        }
    }

    // Summaries

    /**
     * Every month with records, newest first; with true the current month comes first even when
     * empty.
     */
    public static ArrayList<MonthlySummary> getMonthlySummaries(boolean currentMonthEvenEmpty) {
        return databaseManager.getMonthlyHistories(currentMonthEvenEmpty);
    }

    /**
     * The months of one year; true gives them ascending.
     */
    public static ArrayList<MonthlySummary> getMonthlySummaries(int year, boolean order) {
        return databaseManager.getMonthlyHistoriesOfYear(year, order);
    }

    public static ArrayList<YearlySummary> getYearlySummaries() {
        return databaseManager.getYearlyHistories();
    }

    /**
     * Reads a text file from the app's assets; an unreadable file gives what was read so far.
     */
    public static String readTextFile(Context context, String fileName) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
