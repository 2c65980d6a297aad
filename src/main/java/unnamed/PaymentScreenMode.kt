package unnamed

/**
 * What the payment screen chooses for: the order being prepared (ORDER) or the payment of an
 * order that already exists (EDITING, opened with extra_edit_payment_data).
 */
enum class PaymentScreenMode {
    ORDER,
    EDITING,
}
