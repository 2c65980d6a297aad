package unnamed

/** The header row of the tariff list, placed before the first tariff that cannot be chosen now. */
class HeaderItem(val text: Int) : AutoRule(false) {

    /** The header's string resource, as TariffsAdapter reads it. */
    val title: Int get() = text

    override fun copy(): AutoRule = HeaderItem(text).apply { copyStateFrom(this@HeaderItem) }

    override fun equals(other: Any?): Boolean = other is HeaderItem && other.text == text

    override fun hashCode(): Int = text
}
