package unnamed

/** A row of the promo code list of the payment settings: a group header or a promo code. */
abstract class BaseModel
