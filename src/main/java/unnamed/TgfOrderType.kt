package unnamed

/** Whether an order is for now or for a later time. */
enum class TgfOrderType {
    NOW,
    SCHEDULED;

    fun isScheduled(): Boolean = this == SCHEDULED
}
