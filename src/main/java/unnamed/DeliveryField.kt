package unnamed

/** The editable fields of a delivery address row. */
enum class DeliveryField {
    CONTACT_PHONE,
    INTERCOM,
    APARTMENT_NUMBER,
    APARTMENT_LEVEL,
    COMMENT
}
