package unnamed

/** A row of the phone book list: a contact (ContactItem) or a section header (ContactHeaderItem). */
abstract class ContactBase
