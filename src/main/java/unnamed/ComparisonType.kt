package unnamed

/** How a truck filter option bounds a value: any value, less than, more than, or up to it. */
enum class ComparisonType {
    EQUAL,
    LESS,
    MORE,
    EQUAL_OR_LESS
}
