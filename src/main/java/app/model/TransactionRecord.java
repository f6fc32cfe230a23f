/*
 * Holds a single transaction with its amount, charge, date, time, wallet, typeFrom, note and flag.
 * A record from the no-argument constructor starts with id -1, type -2, wallet -1, typeFrom -1 and
 * an empty note, while the money, charge and date fields stay 0. The full constructor overwrites
 * every field except flagged, which stays false until setFlagged runs. Every field has a plain
 * setter, so any of them can be changed after construction.
 */
package app.model;

public class TransactionRecord {
    private int id = -1;
    private int type = -2;
    private int wallet = -1;
    private int typeFrom = -1;
    private String note = "";
    private boolean flagged = false;
    private double money;
    private double transactionCharge;
    private int day;
    private int month;
    private int year;
    private int time;

    public void setMoney(double money) {
        this.money = money;
    }

    public int getDay() {
        return day;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public double getMoney() {
        return money;
    }

    public int getMonth() {
        return month;
    }

    public void setTypeFrom(int typeFrom) {
        this.typeFrom = typeFrom;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public double getTransactionCharge() {
        return transactionCharge;
    }

    public int getTypeFrom() {
        return typeFrom;
    }

    public int getYear() {
        return year;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * Lists every field except flagged, which is useful in logs; the output is not meant to be
     * parsed back.
     */
    @Override
    public String toString() {
        return "Type: "+type+" id: "+id+" money: "+money+" transaction_charge: "+transactionCharge+" day: "+day+" month: "+month+" year: "+year+" time: "+time+" wallet: "+wallet+" type_from: "+typeFrom+" note: "+note;
    }

    public int getWallet() {
        return wallet;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getNote() {
        return note;
    }

    public int getTime() {
        return time;
    }

    public void setWallet(int wallet) {
        this.wallet = wallet;
    }

    public TransactionRecord() {
    }

    public void setTransactionCharge(double transactionCharge) {
        this.transactionCharge = transactionCharge;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Takes its arguments in a different order from the field declarations: money and charge come
     * before the date, and wallet and typeFrom come after time.
     */
    public TransactionRecord(int id, int type, double money, double transactionCharge, int day, int month, int year, int time, int wallet, int typeFrom, String note) {
        this.id = id;
        this.type = type;
        this.money = money;
        this.transactionCharge = transactionCharge;
        this.day = day;
        this.month = month;
        this.year = year;
        this.time = time;
        this.wallet = wallet;
        this.typeFrom = typeFrom;
        this.note = note;
    }
}
