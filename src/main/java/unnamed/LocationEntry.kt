package unnamed

/** One repeated "loc" field of a query: "lat,lng". */
class LocationEntry(override val value: String) : Map.Entry<String, String> {
    override val key: String
        get() = "loc"
}
