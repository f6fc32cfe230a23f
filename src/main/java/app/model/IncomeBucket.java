package app.model;

public class IncomeBucket extends Bucket {
    public IncomeBucket(int id, String name, double money, String category, String note) {
        this.id = id;
        this.name = name;
        this.money = money;
        this.category = category;
        this.note = note;
    }

    @Override
    public String toString() {
        return "Id: "+getId()+" Name: "+getName()+" Money: "+getMoney();
    }

    /**
     * With this constructor, id and money keep their default 0. Only the five-argument form sets
     * them.
     */
    public IncomeBucket(String name, String category, String note) {
        this.name = name;
        this.category = category;
        this.note = note;
    }
}
