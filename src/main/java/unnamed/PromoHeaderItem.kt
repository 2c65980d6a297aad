package unnamed

/** A group header of the promo code list: 0 over the active codes, any other kind over the inactive ones. */
class PromoHeaderItem(val kind: Int) : BaseModel()
