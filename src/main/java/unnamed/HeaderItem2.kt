package unnamed

/** A section header of the phone book list; text is its string resource. */
class HeaderItem2(val text: Int) : ContactBase()
