/*
 * Declares an empty interface with no members, usable as a marker type.
 */
package unnamed

interface OrderPriceContract
