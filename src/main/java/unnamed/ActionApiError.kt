package unnamed

/** A promo code error: [action] says why, the text is promo_error or else custom_msg. */
class ActionApiError(val action: PromoErrorType, error: String?) : ApiError(ErrorCode.UNKNOWN, error) {
    override fun equals(other: Any?): Boolean =
        other is ActionApiError && other.action == action && other.error == error

    override fun hashCode(): Int = 31 * action.hashCode() + (error?.hashCode() ?: 0)
}
