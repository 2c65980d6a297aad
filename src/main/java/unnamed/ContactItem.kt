package unnamed

/**
 * Элемент, представляющий контакт.
 */
class ContactItem(val contact: PhoneContact) : ContactBase()
