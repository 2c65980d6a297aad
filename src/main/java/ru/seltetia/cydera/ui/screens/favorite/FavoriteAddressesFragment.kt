/*
 * Shows the favorite addresses in a list with an add button, a message box for the empty state and
 * a progress view, acting as the Moxy view that FavoriteAddressesPresenter drives. Loading starts
 * from onResume only while the parent FavoritePlacesParentActivity reports this page as selected,
 * and the presenter's dataRequested flag limits it to one request. Results arrive through
 * showAddresses and removeAddressById, which edit the adapter's own list in place. Editing goes to
 * another screen through activityResultLauncher. Renaming uses an input dialog that is built once,
 * reused, and saved on the presenter's scope.
 */
package ru.seltetia.cydera.ui.screens.favorite

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import kotlinx.coroutines.launch
import moxy.presenter.InjectPresenter
import moxy.presenterScope
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.view.MMessageBox
import unnamed.AddressEntity
import unnamed.BaseFragment
import unnamed.CallHandler
import unnamed.CallbackDispatcher
import unnamed.ActivityContracts
import unnamed.ClickDispatcher4
import unnamed.DensityUtils
import unnamed.FavoriteAddressRequest
import unnamed.FavoriteAddressSaver
import unnamed.FavoriteAddressesClickHandler
import unnamed.FavoriteAddressesView
import unnamed.FavoriteViewState
import unnamed.ItemPopup
import unnamed.RateItemsAdapter
import unnamed.ProgressView
import unnamed.StrokeBuilder
import unnamed.TypedWrapper
import unnamed.WindowInsetsPaddingHandler
import unnamed.trackFragment

class FavoriteAddressesFragment : BaseFragment(), FavoriteAddressesView, ProgressView {
    /**
     * Moxy fills this in through FavoriteAddressesFragment$$PresentersBinder; as a lateinit it
     * must not be read before that injection.
     */
    @InjectPresenter
    lateinit var presenter: FavoriteAddressesPresenter
    var helper: ItemPopup? = null
    /**
     * showAddresses and removeAddressById cast this adapter's items to ArrayList and edit that
     * list in place, so the adapter must keep a mutable ArrayList.
     */
    var addressAdapter: RateItemsAdapter? = null

    /**
     * Set in onCreateView and cleared in onDestroyView, so every view callback below goes through
     * safe calls and does nothing while no view exists.
     */
    var binding: FavoriteViewState? = null
    /**
     * Built lazily by showMessageDialog; release() in dismissDialog and onDestroyView keeps the
     * reference, so a later showMessageDialog reuses this instance.
     */
    var dialog: CallHandler? = null
    var selected = 0

    /**
     * Registered in a field initializer, which meets the Activity Result API rule that
     * registration happens before the fragment is created; openAddressEditor launches it.
     */
    val activityResultLauncher = registerForActivityResult(
        ActivityContracts(4),
        CallbackDispatcher(this, 3)
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        trackFragment()
        binding = FavoriteViewState.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        if (dialog != null) {
            dialog!!.release()
        }
    }

    override fun onResume() {
        super.onResume()
        val activity = getActivity()
        val parentActivity = activity as? FavoritePlacesParentActivity
        // Pager pages kept alive offscreen also resume, so only the page the parent currently
        // shows asks for data; hosted by any other activity, nothing loads here.
        if (parentActivity != null && parentActivity.isFragmentSelected(this)) {
            requestAddresses()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        addressAdapter = RateItemsAdapter(context, WindowInsetsPaddingHandler(this, 11))

        binding?.recyclerView?.setLayoutManager(MLinearLayoutManager(view.context))
        binding?.recyclerView?.setAdapter(addressAdapter)
        binding?.recyclerView?.let { recyclerView ->
            val itemContext = view.context
            recyclerView.addItemDecoration(
                StrokeBuilder(itemContext).also {
                    it.useDefaultColor()
                    // A 1 dp divider stroke, converted to pixels.
                    it.setStrokeWidthDp(DensityUtils.dpToPx(1.0f).toFloat())
                    val dimension = itemContext.resources.getDimension(R.dimen.zeroDp)
                    // COMPLEX_UNIT_PX returns the value unchanged, so both offsets are the zeroDp
                    // dimension in pixels, truncated to Int.
                    it.offsetX = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX,
                        dimension,
                        itemContext.resources.displayMetrics
                    ).toInt()
                    it.offsetY = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX,
                        dimension,
                        itemContext.resources.displayMetrics
                    ).toInt()
                }.build()
            )
        }

        binding?.addButton?.contentDescription = getString(R.string.action_add)
        binding?.addButton?.setOnClickListener(ClickDispatcher4(this, 22))

        binding?.messageBox?.let { messageBox ->
            val emptyText = getString(R.string.on_address_list_is_empty)
            // Registers the state under the key STATE_EMPTY, which showEmptyState shows later,
            // with the add label for its action.
            messageBox.addState(R.drawable.ic_add, "STATE_EMPTY", emptyText, null, getString(R.string.action_add))
        }
        binding?.messageBox?.onActionClickListener = FavoriteAddressesClickHandler(this, 0)
    }

    override fun goBack() {
        val activity = getActivity()
        val parentActivity = activity as? FavoritePlacesParentActivity
        parentActivity?.resetState()
    }

    override fun showAddTitle() {
        val activity = getActivity()
        val parentActivity = activity as? FavoritePlacesParentActivity
        parentActivity?.setTitleRes(R.string.favorite_addresses_subtitle)
    }

    override fun requestAddresses() {
        // dataRequested lives on the presenter, which Moxy keeps while the view is re-created, so
        // resuming or rotating does not reload; this class never resets the flag.
        if (!presenter.dataRequested) {
            presenter.dataRequested = true
            presenter.loadAddresses()
        }
    }

    override fun showAddresses(addresses: List<AddressEntity>) {
        val adapter = addressAdapter
        if (adapter != null) {
            // Refills the adapter's own list instead of assigning a new one, then redraws every
            // row; an empty list clears the view.
            val items = adapter.items as ArrayList<AddressEntity>
            items.clear()
            items.addAll(addresses)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onLoadingDone() {
    }
    override fun showProgress() {
        binding?.progressView?.visibility = View.VISIBLE
    }

    override fun beginRefresh() {
        binding?.addButton?.show()
    }

    override fun endRefresh() {
        binding?.addButton?.hide()
    }

    override fun hideProgress() {
        binding?.progressView?.visibility = View.GONE
    }

    override fun showEmptyState() {
        binding?.messageBox?.showState("STATE_EMPTY")
    }

    override fun hideMessageBox() {
        binding?.messageBox?.hide()
    }

    override fun showList() {
        binding?.recyclerView?.visibility = View.VISIBLE
    }

    override fun hideList() {
        binding?.recyclerView?.visibility = View.GONE
    }

    override fun showConnectionError() {
        binding?.messageBox?.showState("STATE_CONNECTION_ERROR")
    }

    override fun clearState() {
    }

    override fun removeAddressById(id: Long) {
        val adapter = addressAdapter
        if (adapter != null) {
            val items = adapter.items as ArrayList<AddressEntity>
            // Matches on favoriteAddressId, so with duplicate ids only the first match is removed
            // and an unknown id changes nothing. Removing index 2 of 5 animates that row out and
            // moves the last two up.
            val index = items.indexOfFirst { entity -> entity.favoriteAddressId == id }
            if (index != -1) {
                items.removeAt(index)
                adapter.notifyItemRemoved(index)
            }
        }
    }

    override fun openAddressEditor(address: AddressEntity?) {
        // The address goes through as given, null included; the result comes back to the
        // CallbackDispatcher registered with the launcher.
        val request = FavoriteAddressRequest(address, null)
        activityResultLauncher.launch(request)
    }

    override fun showLoadError() {
        val context = getContext()
        // A detached fragment has no context, so the toast is skipped.
        if (context != null) {
            Toast.makeText(context, R.string.cant_retrieve_addresses, Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun showSaveErrorToast() {
        val context = getContext()
        if (context != null) {
            Toast.makeText(context, R.string.cant_save_address, Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun showMessageDialog(text: String?) {
        // Built only on first use; if the fragment is detached at that moment, no dialog is made
        // and the steps below do nothing.
        if (dialog == null) {
            val context = getContext()
            if (context != null) {
                val dialogBuilder = CallHandler(context)
                val builder = TypedWrapper(dialogBuilder, 28)
                // For the input dialog this sets the title.
                builder.setButtonText(R.string.title_edit_port)
                // The first button saves the name; it is enabled only while the field holds text.
                builder.setNegativeButton(R.string.save) { saveAddressName() }
                builder.setPositiveButton(R.string.cancel) { dismissDialog() }
                dialogBuilder.requireText = true
                dialog = builder.buildInputDialog()
            }
        }
        if (dialog != null) {
            // A null text shows an empty field, so text from an earlier use is never carried over.
            dialog!!.setText(text ?: "")
        }
        if (dialog != null) {
            dialog!!.stop()
        }
    }

    /**
     * Saves the typed text as the name of the address the dialog was opened for. An empty text or
     * a missing address saves nothing.
     */
    private fun saveAddressName() {
        val address = presenter.address
        val name = dialog?.readText()
        // The dialog closes whether or not anything gets saved.
        dismissDialog()
        if (address != null && !name.isNullOrEmpty()) {
            // Runs on the presenter's scope, so the save continues after this fragment's view is
            // gone and is cancelled only with the presenter.
            presenter.presenterScope.launch { FavoriteAddressSaver(presenter, address, name).save() }
        }
    }

    override fun dismissDialog() {
        if (dialog != null) {
            dialog!!.release()
        }
    }
}
