package unnamed

/**
 * A category of places for the fast-address tabs, in the order the tab icons and labels use
 * (VehicleIconMapper, TabAndPromoAdapter). [typeKey] and [subtypeKey] are search_objects'
 * type and subtype.
 */
enum class AddressCategory(val typeKey: String, val subtypeKey: String?) {
    ALL("poi", null),
    WORK("poi", "work"),
    ADDRESSES("house", null),
    RAILWAY_STATIONS("poi", "railway_station"),
    AIRPORTS("poi", "airport"),
    PORTS("poi", "port"),
    EDUCATION("poi", "education"),
    CULTURE("poi", "culture"),
    PARKS("poi", "park"),
    SHOPPING("poi", "shopping"),
    FOOD("poi", "food"),
    SERVICES("poi", "services"),
    OTHER("poi", "other")
}
