package unnamed

/**
 *  Имя и телефон контакта телефонной книги
 */
class PhoneContact(
    val name: String,
    val number: String,
    @JvmField val numberHash: String,
) {

    var selected: Boolean = false

    override fun toString(): String = name + ", " + number
}
