package unnamed

/**
 * Why a load failed. NO is an ordinary failure that the loader repeats itself; the others need
 * the user.
 */
enum class ErrorReason : Solution {
    NO,
    PASS_AUTHORIZATION,
    USER_IN_BLACK_LIST
}
