package unnamed

/** An order option as the cross-city settings describe it. */
class OptionInfo(val name: String, val description: String)
