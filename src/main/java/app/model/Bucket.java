package app.model;

/**
 * Base for the expense, income and wallet buckets. Subclass constructors assign the protected
 * fields directly. id has no setter, so it stays as the constructor left it.
 */
public class Bucket {
    protected int id;
    protected String name;
    protected double money;
    protected String category;
    protected String note;

    public int getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public double getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public void setMoney(double money) {
        this.money = money;
    }


    public void setCategory(String category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
