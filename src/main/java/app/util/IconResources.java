/*
 * Supplies drawable names and resource ids for category icons from one process-wide instance.
 * Names follow ic_expense1..78, ic_income1..15 and ic_bucket1..7 and are built once, then reused.
 * Id lists are resolved from those names and cached the same way, so names and ids share index
 * order. getIconIds and getIconNames put the requested category's group first, then the other two,
 * always returning 100 entries in a fresh list.
 */
package app.util;

import android.content.Context;

import java.util.ArrayList;

public class IconResources {

    public enum IconCategory {
        WALLET, INCOME, EXPENSE
    }
    /**
     * These counts must match the drawables that exist; a generated name without a drawable
     * resolves to id 0.
     */
    private int expenseCount = 78;
    private int incomeCount = 15;
    private int bucketCount = 7;

    /**
     * Stay null until first requested, then are reused unchanged for the life of the process.
     */
    private ArrayList<String> expenseNames, incomeNames, bucketNames;
    private ArrayList<Integer> expenseIds, incomeIds, bucketIds;

    private IconResources(){

    }

    public static IconResources getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * The instance is created when this holder class first loads, on the first getInstance call,
     * and class initialization makes that happen once.
     */
    private static class InstanceHolder {
        public static IconResources instance = new IconResources();
    }

    /**
     * getIdentifier returns 0 when no drawable has that name.
     */
    public int getDrawableId(Context context, String fileName) {
        return context.getResources().getIdentifier(
                fileName, "drawable", context.getPackageName());
    }

    private ArrayList<String> getExpenseNames() {
        if (expenseNames == null) {
            expenseNames = new ArrayList<>();
            for (int i = 1; i <= expenseCount; i++) {
                expenseNames.add( "ic_expense" + i);
            }
        }
        return expenseNames;
    }

    private ArrayList<String> getIncomeNames() {
        if (incomeNames == null) {
            incomeNames = new ArrayList<>();
            for (int i = 1; i <= incomeCount; i++) {
                incomeNames.add("ic_income" + i);
            }
        }
        return incomeNames;
    }

    private ArrayList<String> getBucketNames() {
        if (bucketNames == null) {
            bucketNames = new ArrayList<>();
            for (int i = 1; i <= bucketCount; i++) {
                bucketNames.add( "ic_bucket" + i);
            }
        }
        return bucketNames;
    }

    /**
     * Ids are resolved with the first context passed and cached; contexts in later calls are
     * ignored.
     */
    private ArrayList<Integer> getExpenseIds(Context context) {
        if (expenseIds == null) {
            expenseIds = new ArrayList<>();
            if(expenseNames == null){
                // Called only to fill the field the loop below reads.
                getExpenseNames();
            }
            for (int i = 0; i < expenseNames.size(); i++) {
                expenseIds.add(getDrawableId(context, expenseNames.get(i)));
            }
        }
        return expenseIds;
    }


    private ArrayList<Integer> getIncomeIds(Context context) {
        if (incomeIds == null) {
            incomeIds = new ArrayList<>();
            if(incomeNames == null){
                getIncomeNames();
            }
            for (int i = 0; i < incomeNames.size(); i++) {
                incomeIds.add(getDrawableId(context, incomeNames.get(i)));
            }
        }
        return incomeIds;
    }

    private ArrayList<Integer> getBucketIds(Context context) {
        if (bucketIds == null) {
            bucketIds = new ArrayList<>();
            if(bucketNames == null){
                getBucketNames();
            }
            for (int i = 0; i < bucketNames.size(); i++) {
                bucketIds.add(getDrawableId(context, bucketNames.get(i)));
            }
        }
        return bucketIds;
    }

    /**
     * Returns a new list each time, so callers can change it without touching the caches. For
     * EXPENSE, positions 0–77 are expense icons, 78–92 income and 93–99 bucket.
     */
    public ArrayList<Integer> getIconIds(Context context, IconCategory iconCategory) {
        ArrayList<Integer> ids = new ArrayList<>();
        switch (iconCategory){
            case WALLET:
                ids.addAll(getBucketIds(context));
                ids.addAll(getExpenseIds(context));
                ids.addAll(getIncomeIds(context));
                break;
            case INCOME:
                ids.addAll(getIncomeIds(context));
                ids.addAll(getExpenseIds(context));
                ids.addAll(getBucketIds(context));
                break;
            case EXPENSE:
                ids.addAll(getExpenseIds(context));
                ids.addAll(getIncomeIds(context));
                ids.addAll(getBucketIds(context));
                break;
            default:
                break;
        }
        return ids;
    }

    /**
     * Uses the same ordering as getIconIds, so index i in both lists refers to the same icon.
     */
    public ArrayList<String> getIconNames(IconCategory iconCategory) {
        ArrayList<String> iconNames = new ArrayList<>();
        switch (iconCategory){
            case WALLET:
                iconNames.addAll(getBucketNames());
                iconNames.addAll(getExpenseNames());
                iconNames.addAll(getIncomeNames());
                break;
            case INCOME:
                iconNames.addAll(getIncomeNames());
                iconNames.addAll(getExpenseNames());
                iconNames.addAll(getBucketNames());
                break;
            case EXPENSE:
                iconNames.addAll(getExpenseNames());
                iconNames.addAll(getIncomeNames());
                iconNames.addAll(getBucketNames());
                break;
            default:
                break;
        }
        return iconNames;
    }
}
