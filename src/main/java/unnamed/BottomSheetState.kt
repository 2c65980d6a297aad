package unnamed

/** Which panel the main map shows at the bottom: the pickup (tariffs) panel or the order panel. */
enum class BottomSheetState {
    TYPES_AUTO,
    ORDER,
}
