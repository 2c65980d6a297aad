/*
 * Invokes refreshEta as a suspending call with two null arguments.
 */
package unnamed

private suspend fun EtaInteractorImpl.resumeRefreshEta() {
    (this::refreshEta as suspend (Any?, Any?) -> Any?)(null, null)
}
