package unnamed

/** The account state in a reply's "user_status"; the last three block the user. */
enum class AccountStatus(val code: Int) {
    NORMAL(0),
    BLOCKED(1),
    ORDERS_BLOCKED(2),
    ORDERS_FROM_APP_BLOCKED(3)
}
