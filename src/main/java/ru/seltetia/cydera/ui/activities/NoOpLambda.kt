/*
 * A no-argument function that does nothing, for callers that require a callback.
 */
package ru.seltetia.cydera.ui.activities

object NoOpLambda : Function0<Unit> {
    override operator fun invoke() {}
}
