/*
 * Income bucket with two constructors: the full one sets id and money, while the short one leaves
 * id 0 and money 0.0 from Bucket's defaults.
 */
package app.model;

public class IncomeBucket extends Bucket {
    public IncomeBucket(int id, String name, double money, String note, String icon) {
        this.id = id;
        this.name = name;
        this.money = money;
        this.note = note;
        this.icon = icon;
    }

    /**
     * Shows only id, name and money; note and icon are left out.
     */
    @Override
    public String toString() {
        return "Id: "+getId()+" Name: "+getName()+" Money: "+getMoney();
    }

    public IncomeBucket(String name, String note, String icon) {
        this.name = name;
        this.note = note;
        this.icon = icon;
    }
}
