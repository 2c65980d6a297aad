package unnamed

object PaymentChecks {
    /** A business card item pays for an order only when its card is a business card, not a discount card. */
    fun isUsable(item: BusinessCardItem): Boolean = item.card.type == CompanyCardType.BUSINESS
}
