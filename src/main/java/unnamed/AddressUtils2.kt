package unnamed

/** Another name for [AppUtils], under which OrderApi and UserTripsApi take the graph's one instance. */
typealias AddressUtils2 = AppUtils
