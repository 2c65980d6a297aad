package unnamed

/** A section header of the phone book list; text is its string resource. */
class ContactHeaderItem(val text: Int) : ContactBase()
