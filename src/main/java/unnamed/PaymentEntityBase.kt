package unnamed

/**
 * Base of the rows of the order payment list: payments and action rows.
 */
sealed class PaymentEntityBase
