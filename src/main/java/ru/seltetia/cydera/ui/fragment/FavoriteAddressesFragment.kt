/*
 * Shows the saved favorite addresses and acts as the view that FavoriteAddressesPresenter drives
 * through its show, hide and set methods. The presenter's selectedAddress, addressName, isEditMode
 * and editedAddressId are shared state. The empty-state action resets them, the address picker's
 * result fills selectedAddress, and then the rename or confirm dialog supplies the name that
 * saveAddress receives. Loading starts from onResume, at most once per presenter, and only while
 * the parent activity reports this fragment as its current page. All view access goes through
 * binding, which exists only between onCreateView and onDestroyView.
 */
package ru.seltetia.cydera.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import moxy.presenter.InjectPresenter

import ru.seltetia.cydera.common.common.MLinearLayoutManager
import ru.seltetia.cydera.common.ui.view.MMessageBox
import ru.seltetia.cydera.mvp.presenter.FavoriteAddressesPresenter
import ru.seltetia.cydera.ui.activities.FavoritePlacesParentActivity
import ru.seltetia.cydera.ui.activities.FindAddressManuallyActivity

import unnamed.ActionMenu
import unnamed.ActionMenuCallback
import unnamed.AddressAdapter
import unnamed.BaseActionMenu
import unnamed.BaseFragment
import unnamed.ClickListener
import unnamed.ConfirmDialog
import unnamed.DialogFactory
import unnamed.DividerDecorations
import unnamed.FavoriteAddressesView
import unnamed.FavoriteTemplatesBinding
import unnamed.LocationPoint
import unnamed.RenameCardDialog

class FavoriteAddressesFragment : BaseFragment(), FavoriteAddressesView {
    private companion object {
        /**
         * Starting value of selectedPosition, used before any row has been tapped.
         */
        const val INITIAL_INDEX = 0
        /**
         * onActivityResult checks this code, so it handles only results from the picker that
         * openAddressEditor starts.
         */
        const val REQUEST_CODE_ENTER_ADDRESS_MANUALLY_FAVORITES = 2836
    }

    /**
     * Null before onCreateView and after onDestroyView, so callbacks that arrive then fall through
     * the safe calls and do nothing.
     */
    private var binding: FavoriteTemplatesBinding? = null

    private var addressAdapter: AddressAdapter? = null
    /**
     * These three are created on first use and reused after that.
     */
    private var actionMenu: ActionMenu? = null
    private var inputDialog: RenameCardDialog? = null
    private var confirmDialog: ConfirmDialog? = null

    /**
     * Adapter position of the row whose action menu was opened last.
     */
    private var selectedPosition: Int = INITIAL_INDEX

    @InjectPresenter
    lateinit var presenter: FavoriteAddressesPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FavoriteTemplatesBinding.inflate(inflater, container)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The dialogs are dismissed but not cleared, so a later show call reuses the same
        // instances.
        this.binding = null

        this.inputDialog?.dismiss()
        this.confirmDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()

        val parentActivity = activity as? FavoritePlacesParentActivity
        // Both checks must pass: a page that isn't current never loads here, and isLoaded stops a
        // reload on every later resume.
        if (parentActivity?.isCurrentPage(this) == true) {
            val presenter = this.presenter
            if (!presenter.isLoaded) {
                presenter.isLoaded = true
                presenter.loadAddresses(false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.addressAdapter = AddressAdapter(view.context) { parent, anchor ->
            val position = if (this.binding?.recyclerView != null) RecyclerView.J(parent) else RecyclerView.NO_POSITION
            // A negative position is ignored. This includes NO_POSITION, which is used when the
            // recycler view is absent.
            if (position >= 0) {
                this.selectedPosition = position
                // The menu is built once, with items 0, 1 and 2, and later taps only show it again
                // at a new anchor.
                if (this.actionMenu == null) {
                    val activity = this.activity
                    // If the fragment has no activity, no menu is built and the show call below
                    // does nothing.
                    if (activity != null) {
                        this.actionMenu = ActionMenu(activity, ActionMenuCallback(this)).apply {
                            setItems(
                                    listOf(
                                            BaseActionMenu.ActionMenuItem(0).apply {
                                                setTitle(activity, 2131886252)
                                            },
                                            BaseActionMenu.ActionMenuItem(1).apply {
                                                setTitle(activity, 2131886196)
                                            },
                                            BaseActionMenu.ActionMenuItem(2).apply {
                                                setTitle(activity, 2131886187)
                                            }
                                    )
                            )
                        }
                    }
                }

                this.actionMenu?.show(anchor, false)
            }
        }

        this.binding?.recyclerView?.let {
            it.layoutManager = MLinearLayoutManager(view.context)
            it.adapter = this.addressAdapter
            it.g(DividerDecorations.create(view.context))
        }

        // Uses the same text resource as the empty-state action button configured below.
        this.binding?.fab?.contentDescription = getString(2131886135)
        // The first argument selects which handler of the shared listener runs
        this.binding?.fab?.setOnClickListener(ClickListener(7, this))

        this.binding?.messageBox?.let {
            // Registers STATE_EMPTY on the message box so that showEmptyState can display it.
            MMessageBox.configureState(it, "STATE_EMPTY", getString(2131886770),
                    getString(2131886135), 2131231112, 4)
        }

        // One action button serves every state. In STATE_EMPTY it starts adding an address, and in
        // any other state, such as STATE_CONNECTION_ERROR, it loads again.
        this.binding?.messageBox?.on_action_click_listener = {
            if (this.binding?.messageBox?.current_state == "STATE_EMPTY") {
                val presenter = this.presenter
                // Clearing edit mode and the old name makes the picker result go to the rename
                // dialog instead of being saved straight away in onActivityResult.
                presenter.isEditMode = false
                presenter.addressName = null
                presenter.selectedAddress = null
                presenter.editedAddressId = -1
                presenter.viewState.openAddressEditor(null)
            } else {
                this.presenter.loadAddresses(false)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val presenter = this.presenter
        // A cancelled picker or a different request code leaves the presenter untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ENTER_ADDRESS_MANUALLY_FAVORITES) {
            val address = data?.getParcelableExtra<LocationPoint>("EXTRA_ADDRESS_OBJ")
            // Assigned even when null, which clears any earlier selection.
            presenter.selectedAddress = address
            if (address != null) {
                // With edit mode on and a non-empty name, the new location is saved under that
                // name without asking. Example: isEditMode true and addressName "Home" saves at
                // once, while an empty name falls through to the dialog.
                if (presenter.isEditMode) {
                    val name = presenter.addressName
                    if (!name.isNullOrEmpty()) {
                        presenter.saveAddress(presenter.selectedAddress!!, presenter.addressName!!)
                        return
                    }
                }
                // The rename dialog opens prefilled with the picked address's own name.
                presenter.viewState.showRenameDialog(presenter.selectedAddress?.info?.name)
            }
        }
    }

    override fun openAddressEditor(address: LocationPoint?) {
        // The current address, or null for a new one, goes out under the same extra key that
        // carries the picked address back.
        startActivityForResult(Intent(context, FindAddressManuallyActivity::class.java)
                .putExtra("EXTRA_PICK_FAVORITE_ADDRESS_MODE_BOOL", true)
                .putExtra("EXTRA_ADDRESS_OBJ", address), REQUEST_CODE_ENTER_ADDRESS_MANUALLY_FAVORITES)
    }

    override fun showRenameDialog(title: String?) {
        // Built once. If there is no context, inputDialog stays null and the show below does
        // nothing.
        if (this.inputDialog == null) {
            this.inputDialog = context?.let {
                val dialog = RenameCardDialog(it)
                val builder = dialog.RenameCardDialogBuilder()
                builder.setTitle(2131886591)
                dialog.input.setHint(2131886590)
                builder.setMessage(2131886591)
                // Stores the entered name even when it is empty, saves only a non-empty name for a
                // selected address, and always hides the dialog.
                builder.setPositiveButton(2131886263) {
                    val presenter = this.presenter
                    val name = this.inputDialog?.getInputText()
                    presenter.addressName = name
                    if (!name.isNullOrEmpty()) {
                        presenter.selectedAddress?.let { address ->
                            presenter.saveAddress(address, name)
                        }
                    }
                    presenter.viewState.hideRenameDialog()
                }
                builder.setNegativeButton(2131886165) {
                    this.presenter.viewState.hideRenameDialog()
                }
                dialog.cancelable = true
                builder.build()
            }
        }

        // The text is refilled on every show because the dialog is reused, and a null title gives
        // an empty field.
        this.inputDialog?.setInputText(title ?: "")
        this.inputDialog?.show()
    }

    override fun hideRenameDialog() {
        this.inputDialog?.dismiss()
    }

    override fun showConfirmDialog() {
        // Built once. Its callback hides the dialog first, then saves only when both an address
        // and a non-empty name are set.
        if (this.confirmDialog == null) {
            this.confirmDialog = this.context?.let {
                DialogFactory.create(it) {
                    val presenter = this.presenter
                    presenter.viewState.hideConfirmDialog()
                    val address = presenter.selectedAddress
                    val name = presenter.addressName
                    if (address != null && !name.isNullOrEmpty()) {
                        presenter.saveAddress(address, name)
                    }
                }
            }
        }

        this.confirmDialog?.show()
    }

    override fun hideConfirmDialog() {
        this.confirmDialog?.dismiss()
    }

    override fun setAddresses(data: List<LocationPoint>) {
        // Replaces the whole list and redraws every row.
        this.addressAdapter?.apply {
            items.clear()
            items.addAll(data)
            this@FavoriteAddressesFragment.addressAdapter?.notifyDataSetChanged()
        }
    }

    override fun removeAddress(id: Int) {
        // Removes only the first item with the given id, animating just that row, and an unknown
        // id changes nothing.
        addressAdapter?.apply {
            items.indexOfFirst {
                it.id == id
            }.takeIf {
                it != -1
            }?.also {
                items.removeAt(it)
                notifyItemRemoved(it)
            }
        }
    }

    /**
     * The message box, list, progress and fab are toggled separately. The fragment never
     * coordinates them, so the presenter's calls decide which combination is shown.
     */
    override fun showEmptyState() {
        this.binding?.messageBox?.showState("STATE_EMPTY")
    }

    override fun showConnectionError() {
        this.binding?.messageBox?.showState("STATE_CONNECTION_ERROR")
    }

    override fun hideMessage() {
        this.binding?.messageBox?.hide()
    }

    override fun showList() {
        this.binding?.recyclerView?.visibility = View.VISIBLE
    }

    override fun hideList() {
        this.binding?.recyclerView?.visibility = View.GONE
    }

    override fun showProgress() {
        this.binding?.progress?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        this.binding?.progress?.visibility = View.GONE
    }

    override fun showFab() {
        this.binding?.fab?.h(null, true)
    }

    override fun hideFab() {
        this.binding?.fab?.m(null, true)
    }

    override fun navigateBack() {
        (activity as? FavoritePlacesParentActivity)?.goBack()
    }

    /**
     * context is null once the fragment is detached, and then no toast is shown.
     */
    override fun showDeleteError() {
        context?.also { Toast.makeText(it, 2131886642, Toast.LENGTH_SHORT).show() }
    }

    override fun showSaveError() {
        context?.also { Toast.makeText(it, 2131886615, Toast.LENGTH_SHORT).show() }
    }

    override fun showTitle() {
        (activity as? FavoritePlacesParentActivity)?.setToolbarTitle(2131887452)
    }
}
