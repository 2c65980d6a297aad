/*
 * A ReviewError carrying the fixed message "RuStore outdated" and no other state.
 */
package unnamed

class RuStoreOutdatedException : ReviewError("RuStore outdated")
