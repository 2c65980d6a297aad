package unnamed

/** A row of the balance history list: one operation, or null for the header row. */
class BalanceOperationItem(val operation: BalanceEntry?)
