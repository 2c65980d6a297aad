package unnamed

/** A row of the phone book list: a contact (ContactItem) or a section header (HeaderItem2). */
abstract class ContactBase
