package unnamed

/** The common request parameters with the sorted tariff list, under the name this caller takes them by. */
typealias RequestsSpecificParamsExtended = RequestParams
