package unnamed

/**
 * Base of the items in the pickup suggestion list: addresses, address types and favorite orders.
 */
abstract class OrderBase
