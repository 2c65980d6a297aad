package unnamed

/**
 * A plain class without equals, so two instances compare by reference.
 */
public class PaymentItem(
    val payment: PaymentType,
    val amount: Double,
    val count: Int,
    val index: Int,
)
