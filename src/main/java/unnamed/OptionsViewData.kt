/*
 * An order template with flags that allow increasing and decreasing rent time.
 */
package unnamed

data class OptionsViewData(
	val order: FavoriteTemplate,
	val incRentTimeEnabled: Boolean,
	val decRentTimeEnabled: Boolean,
)
