package unnamed

/**
 * Actions shown as rows in the pickup tariff list.
 */
enum class PickupAction {
    GF_MORE_CLASSES,
}
