/*
 * Fills the sequence builder by calling walkRecursively on source with predicate and an empty
 * deque.
 */
package unnamed

internal class SequenceBuilderLambda(
	private val source: FileSystemHandle,
	private val predicate: PathSeparator
) {

	suspend fun invoke(sequenceBuilder: SequenceScope<Any?>) {
		walkRecursively(sequenceBuilder, source, ArrayDeque(), predicate, false, true)
	}
}
