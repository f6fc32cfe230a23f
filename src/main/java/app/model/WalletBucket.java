/*
 * Wallet bucket that extends Bucket with a creditCard flag. Of its two constructors, only the
 * second takes an id; the first leaves id at the int default of 0. toString shows only id, name
 * and money, leaving out the flag and the note.
 */
package app.model;

/**
 * Adds a mutable creditCard flag to Bucket. id is still set only through a constructor.
 */
public class WalletBucket extends Bucket {
    private boolean creditCard;
    public WalletBucket(String name, double money, String note, String icon, boolean creditCard) {
        this.money = money;
        this.name = name;
        this.note = note;
        this.icon = icon;
        this.creditCard = creditCard;
    }

    public void setCreditCard(boolean creditCard) {
        this.creditCard = creditCard;
    }
    public boolean isCreditCard() {
        return creditCard;
    }

    @Override
    public String toString() {
        return "Id: "+getId()+" Name: "+getName()+" Money: "+getMoney();
    }

    public WalletBucket(int id, String name, double money, String note, String icon, boolean creditCard) {
        this.id = id;
        this.money = money;
        this.name = name;
        this.note = note;
        this.icon = icon;
        this.creditCard = creditCard;
    }
}
