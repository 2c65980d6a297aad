package unnamed

/** The query parameters under the name the payment requests fill them by. */
typealias FormBuilder = QueryParams
