package unnamed

/** A get_tea or set_tea outcome: [code] is the order's tip. */
typealias SetTeaOrderResult = StatusResult
