/*
 * Read-only pairing of a ViewBuilderHolder status with a CompositeHandler.
 */
package unnamed

class StatusHolder(
    val status: ViewBuilderHolder,
    val states: CompositeHandler
)
