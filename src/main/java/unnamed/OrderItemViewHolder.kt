package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.screens.routeedit.RouteEditorActivity

/** A route point row of the route editor; only these rows can be dragged. */
class OrderItemViewHolder(
    val adapter: RouteEditAdapter,
    val binding: RouteItemBinding,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // The card and "specify" open the address search for this point; its result replaces the
        // point (CallbackDispatcher's route-editor kind, which reads selectedIndex and isLoaded).
        val edit = View.OnClickListener {
            val presenter = (adapter.callback as RouteEditorActivity).presenter
            val index = absoluteAdapterPosition
            presenter.addresses.getOrNull(index)?.let {
                presenter.selectedIndex = index
                presenter.isLoaded = true
                presenter.viewState.launchForResult(index, it)
            }
        }
        binding.card.setOnClickListener(edit)
        binding.specifyButton.setOnClickListener(edit)
        binding.deleteButton.setOnClickListener {
            val presenter = (adapter.callback as RouteEditorActivity).presenter
            if (absoluteAdapterPosition in presenter.addresses.indices) {
                presenter.addresses.removeAt(absoluteAdapterPosition)
                presenter.viewState.showAddresses(presenter.addresses, presenter.isPickupEditable)
            }
        }
    }
}
