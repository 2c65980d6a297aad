package unnamed

/** The personal account balance of each account (service) id, from "balances" of get_client_balance. */
class AccountBalances(val balances: Map<Int, Int>) {
    override fun equals(other: Any?): Boolean = other is AccountBalances && other.balances == balances

    override fun hashCode(): Int = balances.hashCode()

    override fun toString(): String = "AccountBalances(balances=$balances)"
}
