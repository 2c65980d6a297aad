package unnamed

/** The result of an order edit whose new price differs from the order's total; the user confirms it before saving. */
class EditSavePriceChanged(val price: QuoteBase)
