/*
 * Base record shared by expense, income and wallet buckets, holding id, name, money, note and
 * icon. The fields are protected so subclass constructors assign them directly, and id has no
 * setter.
 */
package app.model;

public class Bucket {
    protected int id;
    protected String name;
    protected double money;
    protected String note;
    protected String icon;

    public int getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public double getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Replaces the amount outright; nothing here accumulates it.
     */
    public void setMoney(double money) {
        this.money = money;
    }


    public void setNote(String note) {
        this.note = note;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
