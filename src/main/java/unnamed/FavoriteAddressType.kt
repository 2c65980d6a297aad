package unnamed

/**
 * The kind of a saved address, sent and read as the number "t" of set_user_address and
 * get_user_address. Any code not listed reads as UNKNOWN.
 */
enum class FavoriteAddressType(val code: Int) {
    UNKNOWN(0),
    HOME(1),
    JOB(2)
}
