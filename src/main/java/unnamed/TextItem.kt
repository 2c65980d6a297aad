/*
 * A list item that carries only a fixed text string.
 */
package unnamed

class TextItem(val text: String) : ListItemBase()
