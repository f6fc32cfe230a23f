package app.model;

/**
 * Adds a mutable active flag to Bucket. id is still set only through a constructor.
 */
public class WalletBucket extends Bucket {
    private boolean active;
    /**
     * With this constructor, id keeps its default 0.
     */
    public WalletBucket(String name, double money, String category, String note, boolean active) {
        this.money = money;
        this.name = name;
        this.category = category;
        this.note = note;
        this.active = active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        return "Id: "+getId()+" Name: "+getName()+" Money: "+getMoney();
    }

    public WalletBucket(int id, String name, double money, String category, String note, boolean active) {
        this.id = id;
        this.money = money;
        this.name = name;
        this.category = category;
        this.note = note;
        this.active = active;
    }
}
