/*
 * Handles clicks on an order template item, choosing its behaviour by the index fixed at
 * construction. Index 0 forwards the clicked view to the adapter's options interface. Index 1 and
 * every other index mark the presenter as changed. They then replace its order with a copy whose
 * option at the current index is enabled for 1 and disabled otherwise, and push freshly built
 * order items to the view state.
 */
package unnamed

import android.view.View

class OrderTemplateClickListener(screen: OrderTemplateAdapter, index: Int) : View.OnClickListener {
    val screen: OrderTemplateAdapter
    val index: Int

    init {
        this.screen = screen
        this.index = index
    }

    override fun onClick(view: View?) {
        when (index) {
            0 -> {
                val fragment = screen.optionsInterface
                // A null view throws NullPointerException here.
                fragment.on_option_item_click(view!!)
                return
            }
            1 -> {
                val presenter = screen.fragment.orderPresenter()
                presenter.hasChanges = true
                presenter.order = FavoriteTemplate.copyOf(
                    presenter.order,
                    null,
                    null,
                    0,
                    null,
                    null,
                    null,
                    null,
                    RatingUtils.withEnabled(presenter.resolveOptions(presenter.order.optionSet), presenter.order.optionIndex, true),
                    null,
                    0,
                    65023
                )
                // This runs after the order is replaced, so the items shown are built from the
                // updated order.
                presenter.getViewState().showOrder(presenter.buildOrderItems())
                return
            }
            else -> {
                val presenter = screen.fragment.orderPresenter()
                presenter.hasChanges = true
                presenter.order = FavoriteTemplate.copyOf(
                    presenter.order,
                    null,
                    null,
                    0,
                    null,
                    null,
                    null,
                    null,
                    RatingUtils.withEnabled(presenter.resolveOptions(presenter.order.optionSet), presenter.order.optionIndex, false),
                    null,
                    0,
                    65023
                )
                presenter.getViewState().showOrder(presenter.buildOrderItems())
                return
            }
        }
    }
}
