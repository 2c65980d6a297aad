package unnamed

/** How much a payment method can pay for an order: without limit, or up to an amount. */
sealed class PaymentAmountLimit

/** No limit: a bank card or a payment type without a balance. */
class UnlimitedAmount : PaymentAmountLimit()

/** Up to [value]: a business card's, a family member's or the personal account's balance. */
class AccountPaymentItem(val value: Int) : PaymentAmountLimit()
