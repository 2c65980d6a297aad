/*
 * Wraps a MoverItem with mutable selection, check and visibility flags and an optional index
 * range; clone copies every flag into a new state that refers to the same moverItem.
 */
package unnamed

class MoverItemState(
    @JvmField val moverItem: MoverItem
) : Cloneable {
    @JvmField
    var selected = false

    @JvmField
    var checked = false

    @JvmField
    var startIndex: Int? = null

    @JvmField
    var endIndex: Int? = null

    @JvmField
    var visible = false

    public override fun clone(): MoverItemState {
        return MoverItemState(this.moverItem).also {
            it.selected = this.selected
            it.checked = this.checked
            it.startIndex = this.startIndex
            it.endIndex = this.endIndex
            it.visible = this.visible
        }
    }
}
