/*
 * Holds the string keys the app shares for stored settings and passed values, plus one counter, as
 * public static fields.
 */
package app.util;

public class PreferenceKeys {

    /**
     * None of these are final, so an assignment anywhere changes the key for every later reader.
     */
    public static String dayKey = "day";
    public static String monthNameKey = "monthName";
    public static String yearKey = "year";
    public static String isShowGadgetKey = "isShowGadget";
    public static String checkPasswordOnRunningKey = "checkPasswordOnRunning";
    public static String isGadgetIdKey = "isGadgetId";
    public static String isShowSpinnerKey = "isShowSpinner";
    public static String isShowIncomeChartKey = "isShowIncomeChart";
    public static String isShowExpenseChartKey = "isShowExpenseChart";
    /**
     * The stored key ends in lowercase "chart"; changing any value here hides entries saved under
     * the old key.
     */
    public static String isShowGraphChartKey = "isShowGraphchart";
    public static String isDataUpdateKey = "is_data_update";


    public static String browserUrlKey = "KEY_BROWSER_URL";
    public static String browserTitleKey = "KEY_BROWSER_TITLE";

    public static int counter;

}
