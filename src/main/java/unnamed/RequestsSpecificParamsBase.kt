package unnamed

/** The common request parameters under the name the geocoder client takes them by. */
typealias RequestsSpecificParamsBase = RequestsParams
