package unnamed

/** The typed fields of the inline address search: the street and the entrance. */
enum class FieldKind {
    STREET,
    ENTRANCE,
}
