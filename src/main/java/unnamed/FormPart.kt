package unnamed

/** A part of the order form; a change event names the parts that changed. The same enum as OrderField (OrderDiffs puts OrderFields into a ChangeBatch). */
typealias FormPart = OrderField
