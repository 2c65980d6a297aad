/*
 * A rate list item with separate yes and no selection flags.
 */
package unnamed

data class ToggleItem(
	val id: String,
	val text: String,
	val type: Int,
	val isYesSelected: Boolean,
	val isNoSelected: Boolean
) : RateItem()
