package unnamed

object AddressUtilsImpl {
    /** A point's contact as the driver reads it: the name, then the phone; an empty part is left out. */
    @JvmStatic
    fun formatContact(phone: String?, name: String?): String =
        listOfNotNull(name?.takeIf { it.isNotEmpty() }, phone?.takeIf { it.isNotEmpty() }).joinToString(" ")
}
