package unnamed

/**
 * Holds only its text; everything else comes from BaseItem2.
 */
class TextMessage2(val text: String) : BaseItem2()
