package unnamed

object Cities {
    /** The city a screen falls back to without an order: the current one. */
    val DEFAULT_ID: Int get() = DefaultValues.cityId
}
