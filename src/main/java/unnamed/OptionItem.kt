package unnamed

/** One row of OptionsAdapter: the option's id, its name and its price text. */
data class OptionItem(val id: Int, val title: String, val price: String)
