package ru.seltetia.cydera.ui.screens.favorite

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import moxy.presenter.InjectPresenter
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
import unnamed.Dialog2
import unnamed.DialogClickListener
import unnamed.DialogParams
import unnamed.FavoriteAddressRequest
import unnamed.FavoriteAddressesClickHandler
import unnamed.FavoriteAddressesView
import unnamed.FavoriteViewState
import unnamed.ItemPopup
import unnamed.RateItemsAdapter
import unnamed.ProgressView
import unnamed.StrokeBuilder
import unnamed.WindowInsetsPaddingHandler
import unnamed.trackFragment

/**
 * One page of the favorite places pager. It fetches addresses only while it is the selected page,
 * and it drops every view reference once its view is gone.
 */
class FavoriteAddressesFragment : BaseFragment(), FavoriteAddressesView, ProgressView {
    @InjectPresenter
    lateinit var presenter: FavoriteAddressesPresenter
    var helper: ItemPopup? = null
    var addressAdapter: RateItemsAdapter? = null

    /**
     * Non-null only between onCreateView and onDestroyView. Every view access goes through
     * binding?., so presenter calls arriving outside that window do nothing.
     */
    var binding: FavoriteViewState? = null
    var dialog: CallHandler? = null
    var mode = 0

    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult before
     * the fragment reaches the created state.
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
        return binding!!.rootView
    }

    /**
     * The binding is nulled and the dialog is released. The dialog reference itself is kept.
     */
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
        // Loads only when the parent reports this fragment as the current pager item. A page that
        // is kept alive but not shown does not load here.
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
                    it.setStrokeWidth(DensityUtils.dpToPx(1.0f))
                    // This dimension is already in pixels. Converting with COMPLEX_UNIT_PX returns
                    // it unchanged apart from truncation by toInt(), so both padding fields hold
                    // pixels despite their names.
                    val dimension = itemContext.resources.getDimension(R.dimen.zeroDp)
                    it.paddingHorizontalDp = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX,
                        dimension,
                        itemContext.resources.displayMetrics
                    ).toInt()
                    it.paddingVerticalDp = TypedValue.applyDimension(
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
            // Registers the empty state under the key "STATE_EMPTY", which showEmptyState later
            // displays.
            MMessageBox.showMessage(messageBox, "STATE_EMPTY", emptyText, getString(R.string.action_add), R.drawable.ic_add, 4)
        }
        binding?.messageBox?.onClickAction = FavoriteAddressesClickHandler(this, 0)
    }

    override fun goBack() {
        val activity = getActivity()
        val parentActivity = activity as? FavoritePlacesParentActivity
        parentActivity?.resetState()
    }

    override fun showAddTitle() {
        val activity = getActivity()
        val parentActivity = activity as? FavoritePlacesParentActivity
        parentActivity?.setTitleRes(2131887770)
    }

    /**
     * Loads at most once per presenter. After the flag is set, repeated resumes and page switches
     * do not reload.
     */
    override fun requestAddresses() {
        if (!presenter.dataRequested) {
            presenter.dataRequested = true
            presenter.loadAddresses()
        }
    }

    override fun showAddresses(addresses: List<AddressEntity>) {
        val adapter = addressAdapter
        if (adapter != null) {
            // The adapter's items must be an ArrayList, or the cast throws. The list is replaced
            // in place and the whole list is redrawn.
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
        binding?.addButton?.show(true)
    }

    override fun endRefresh() {
        binding?.addButton?.hide(true)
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
            // Removes only the first entry with this id and does nothing if none matches. The
            // removal index is passed to notifyItemRemoved so the adapter stays in step with its
            // list.
            val index = items.indexOfFirst { entity -> entity.favoriteAddressId == id }
            if (index != -1) {
                items.removeAt(index)
                adapter.notifyItemRemoved(index)
            }
        }
    }

    override fun openAddressEditor(address: AddressEntity?) {
        val request = FavoriteAddressRequest(address, null)
        activityResultLauncher.launch(request)
    }

    override fun showLoadError() {
        val context = getContext()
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

    /**
     * The dialog is built once and reused on later calls, including after dismissDialog. Only the
     * text is updated each time.
     */
    override fun showMessageDialog(text: String?) {
        if (dialog == null) {
            val context = getContext()
            if (context != null) {
                val dialogBuilder = CallHandler(context)
                val builder = Dialog2(dialogBuilder, 28)
                builder.setButtonText(R.string.save)
                (dialogBuilder.builder as Dialog2).setMessageFromResource(R.string.title_edit_port)
                builder.setHintFromResource(R.string.save)
                builder.setNegativeButton(R.string.cancel, DialogClickListener(this, 0))
                val extraListener = DialogClickListener(this, 1)
                val extraText = context.getString(2131886176)
                val params = (dialogBuilder.builder as Dialog2).params as DialogParams
                params.extraButtonText = extraText
                params.extraButtonListener = extraListener
                dialogBuilder.extraButtonEnabled = true
                dialog = builder.buildInputDialog()
            }
        }
        if (dialog != null) {
            // A null text is shown as an empty input.
            dialog!!.setText(text ?: "")
        }
        if (dialog != null) {
            dialog!!.stop()
        }
    }

    /**
     * Releases the dialog but keeps the instance so showMessageDialog can reuse it.
     */
    override fun dismissDialog() {
        if (dialog != null) {
            dialog!!.release()
        }
    }
}
