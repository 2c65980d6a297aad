package unnamed

/**
 * A child of the family account (get_family_childs): the phone, always with a leading '+', and
 * the name.
 */
data class ChildContact(val phone: String, val name: String)
