/*
 * Immutable screen state: a title, its option items and the save-button flag.
 */
package unnamed

data class OptionsConflictResolverState(
    val title: String,
    val items: List<OptionsConflictItem>,
    val isSaveButtonEnabled: Boolean
)
