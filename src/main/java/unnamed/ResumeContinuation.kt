/*
 * Invokes getScoreForPhone as a suspending call with a null argument.
 */
package unnamed

private suspend fun RatingsRepository.resumeScoreForPhone() {
    (this::getScoreForPhone as suspend (Any?) -> Any?)(null)
}
