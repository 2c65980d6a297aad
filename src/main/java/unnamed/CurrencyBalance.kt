/*
 * Holds one currency's balance; equality and hashing use the id, the name and the balance.
 */
package unnamed

class CurrencyBalance(
    val currency_id: Int,
    var balance: Int,
    val currency_name: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CurrencyBalance) return false
        return currency_id == other.currency_id &&
            currency_name == other.currency_name &&
            balance == other.balance
    }

    /**
     * The hash includes the mutable balance, so changing balance alters the hash of an instance
     * already stored in a HashSet or used as a map key.
     */
    override fun hashCode(): Int = (currency_id * 31 + currency_name.hashCode()) * 31 + balance

    override fun toString(): String =
        "PersonalAccountCurrencyModel(currency_id=$currency_id, currency_name=$currency_name, balance=$balance)"
}
