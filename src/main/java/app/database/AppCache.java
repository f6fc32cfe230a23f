package app.database;

import app.model.ExpenseBucket;
import app.model.IncomeBucket;
import app.model.WalletBucket;

import java.util.HashMap;

/**
 * Names of the wallets, income sources and expense types by id, as the history rows show them.
 * Loaded from the database on first use after clear(); refresh() loads them at once.
 */
public class AppCache {

    private static final AppCache instance = new AppCache();

    private HashMap<Integer, String> walletNames;
    private HashMap<Integer, String> incomeSourceNames;
    private HashMap<Integer, String> expenseTypeNames;

    private AppCache() {
    }

    public static AppCache getInstance() {
        return instance;
    }

    /**
     * Forgets every cached name; the next lookup reads them again.
     */
    public synchronized void clear() {
        walletNames = null;
        incomeSourceNames = null;
        expenseTypeNames = null;
    }

    /**
     * Reads every name again from the database.
     */
    public synchronized void refresh() {
        clear();
        load();
    }

    private void load() {
        walletNames = new HashMap<>();
        for (WalletBucket wallet : DataManager.getWallets(false)) {
            walletNames.put(wallet.getId(), wallet.getName());
        }
        incomeSourceNames = new HashMap<>();
        for (IncomeBucket incomeSource : DataManager.getIncomeSources(false)) {
            incomeSourceNames.put(incomeSource.getId(), incomeSource.getName());
        }
        expenseTypeNames = new HashMap<>();
        for (ExpenseBucket expenseType : DataManager.getExpenseTypes(false)) {
            expenseTypeNames.put(expenseType.getId(), expenseType.getName());
        }
    }

    synchronized String getWalletName(int id) {
        if (walletNames == null) load();
        return walletNames.get(id);
    }

    synchronized String getIncomeSourceName(int id) {
        if (incomeSourceNames == null) load();
        return incomeSourceNames.get(id);
    }

    synchronized String getExpenseTypeName(int id) {
        if (expenseTypeNames == null) load();
        return expenseTypeNames.get(id);
    }
}
