package unnamed

/**
 * Where the tariff-required options are chosen: for a new order, or while editing a placed one.
 */
enum class OptionsEditMode {
    ORDER,
    EDIT,
}
