/*
 * A ReviewError carrying a fixed message about a missing store app.
 */
package unnamed

class RuStoreNotInstalledException : ReviewError("RuStore not installed")
