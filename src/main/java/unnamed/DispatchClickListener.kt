/*
 * Routes a click to the owner adapter. Type 0 or 1 calls onItemClick with the view, and any other
 * type calls onSettingsClick.
 */
package unnamed

class DispatchClickListener(val owner: OrderListAdapter2, val type: Int) : android.view.View.OnClickListener {

    override
    fun onClick(view: android.view.View?) {
        when (type) {
            1 -> owner.onItemClick.invoke(view!!)
            0 -> owner.onItemClick.invoke(view!!)
            else -> owner.onSettingsClick.invoke()
        }
    }
}
