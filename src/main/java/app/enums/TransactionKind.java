/*
 * Four constants: Wallet, IncomeSource, ExpenseType and TransactionChargeExpense.
 */
package app.enums;

public enum TransactionKind {
    Wallet,
    IncomeSource,
    ExpenseType,
    TransactionChargeExpense;

}
