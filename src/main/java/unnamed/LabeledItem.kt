/*
 * A labeled item with a kind; it is locked by default and starts unselected.
 */
package unnamed

class LabeledItem(
  val id: Int,
  val text: String,
  val kind: Int,
  val locked: Boolean = true
) {
  var selected: Boolean = false
}
