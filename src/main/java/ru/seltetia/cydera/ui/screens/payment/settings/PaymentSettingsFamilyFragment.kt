/*
 * Shows the family member list on the payment settings screen and opens a phone picker dialog for
 * adding a member. onCreateView inflates the FavoriteViewState binding, onViewCreated wires the
 * adapter, message box and add button, and onResume asks the presenter to load when this page is
 * current. The presenter then switches the list, message box and add button through the
 * DeleteErrorView methods. The binding is null after onDestroyView, so view access through it is
 * null-safe and does nothing at that point.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import unnamed.trackFragment
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.ui.activities.PhoneBookActivity
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import unnamed.AndroidUtils
import unnamed.BaseFragment
import unnamed.CallbackDispatcher4
import unnamed.ClickDispatcher
import unnamed.DeleteErrorView
import unnamed.FavoriteViewState
import unnamed.ItemPopup
import unnamed.RateItemsAdapter
import unnamed.PhonePickerDialog
import unnamed.ProgressView

class PaymentSettingsFamilyFragment : BaseFragment(), DeleteErrorView, ProgressView {
    /**
     * Does nothing until Moxy has injected the presenter. The loaded flag lives on the presenter,
     * so once it is set, later calls from onResume do not call refreshChildren again.
     */
    override fun requestLoad() {
        if (::presenter.isInitialized) {
            if (!presenter.loaded) {
                presenter.loaded = true
                presenter.refreshChildren()
            }
        }
    }

    override fun onIdle() {}

    /**
     * Built on the first showAddMemberDialog call and reused after that; it stays null if the
     * fragment had no context at that moment.
     */
    var addMemberForm: PhonePickerDialog? = null

    /**
     * Ties the contact picker launched from the dialog to the check in onActivityResult; both
     * places must use this same value.
     */
    val requestCode: Int = 1324

    /**
     * Without a binding (the view is gone) no snackbar is shown. Its action sends the same phone
     * to presenter.addChild, which ignores the call while an earlier add is still running.
     */
    override fun showPhoneSnackbar(phone: String) {
        binding?.root?.let { view ->
            Snackbar.make(view, R.string.thanks_text, Snackbar.LENGTH_SHORT).let { snackbar ->
                snackbar.setAction(R.string.undo) {
                    presenter.addChild(phone)
                    pendingCount++
                }
                snackbar.show()
            }
        }
    }

    var pendingCount: Int = 0

    fun showAddMemberDialog() {
        if (addMemberForm == null) {
            context?.let { context ->
                // The contact picker's result comes back under requestCode; an added member
                // reloads the list.
                addMemberForm = PhonePickerDialog(
                    context,
                    { startActivityForResult(Intent(context, PhoneBookActivity::class.java), requestCode) },
                    { presenter.refreshChildren() }
                )
            }
        }
        // The dialog is reused, so its fields are cleared first and a previous entry does not show
        // again. The keyboard request runs 500 ms after show() rather than at once.
        addMemberForm?.let { pickerDialog ->
            pickerDialog.phoneField?.setText("")
            pickerDialog.nameField?.setText("")
            pickerDialog.addMemberDialog?.show()
            AndroidUtils.runDelayed(500, { pickerDialog.showKeyboardForPhoneInput() })
        }
    }
    override fun showProgress() {
        binding?.progressView?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        binding?.progressView?.visibility = View.GONE
    }

    // With no members the message box offers the add action, so the add button hides.
    override fun startRefreshing() {
        binding?.addButton?.hide()
    }

    override fun stopRefreshing() {
        binding?.addButton?.show()
    }

    /**
     * Refills the adapter's own list in place instead of assigning a new one. The cast requires
     * adapter.items to be an ArrayList, or it throws.
     */
    override fun showItems(items: List<Any>) {
        adapter?.let { adapter ->
            val old = adapter.items as ArrayList<Any?>
            old.clear()
            old.addAll(items)
            adapter.notifyDataSetChanged()
        }
        adapter?.notifyDataSetChanged()
    }

    override fun hideMessage() {
        binding?.messageBox?.hide()
    }

    override fun hideList() {
        binding?.recyclerView?.visibility = View.GONE
    }

    override fun showList() {
        binding?.recyclerView?.visibility = View.VISIBLE
    }

    override fun showEmptyState() {
        // This key must match the one registered with addState in onViewCreated and the one
        // checked by the action listener.
        binding?.messageBox?.showState("STATE_EMPTY")
    }

    override fun showConnectionError() {
        binding?.messageBox?.showState("STATE_CONNECTION_ERROR")
    }

    /**
     * Filled by Moxy through the generated binder. Reading it before injection throws, which is
     * why requestLoad checks isInitialized.
     */
    @InjectPresenter
    lateinit var presenter: PaymentSettingsFamilyPresenter
    var adapter: RateItemsAdapter? = null
    var binding: FavoriteViewState? = null
    var helper: ItemPopup? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for this fragment's requestCode with RESULT_OK count. A missing extra
        // becomes an empty field, and nothing is filled if the dialog was never built.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            val number = data?.getStringExtra("EXTRA_PHONE_NUMBER_STR")
            val name = data?.getStringExtra("EXTRA_NAME_STR")
            addMemberForm?.let { pickerDialog ->
                pickerDialog.phoneField?.setText(number ?: "")
                pickerDialog.nameField?.setText(name ?: "")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        trackFragment()
        binding = FavoriteViewState.inflate(inflater, container)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog goes away together with the view. Clearing the binding afterwards makes later
        // presenter callbacks no-ops.
        addMemberForm?.addMemberDialog?.dismiss()
        this.binding = null
    }

    override fun onResume() {
        super.onResume()
        // Loading starts here only when the parent is PaymentSettingsPersonalAccountFragment and
        // it reports this fragment as the current page. Under any other parent, onResume never
        // loads.
        val fragment = parentFragment as? PaymentSettingsPersonalAccountFragment
        if (fragment != null && fragment.isCurrentPage(this)) {
            requestLoad()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = RateItemsAdapter(view.context, CallbackDispatcher4(this, 9))
        binding?.recyclerView?.layoutManager = MLinearLayoutManager(view.context)
        binding?.recyclerView?.adapter = adapter
        // With clipToPadding off, the bottom padding from the next line leaves scroll room under
        // the last item instead of clipping it.
        binding?.recyclerView?.clipToPadding = false
        binding?.recyclerView?.setPadding(0, 0, 0, resources.getDimension(R.dimen.timeline_divider_left_inset).toInt())
        // Registers the empty state with its icon, texts and button label under the key that
        // showEmptyState uses.
        binding?.messageBox?.addState(R.drawable.ic_favorites, "STATE_EMPTY", getString(R.string.message_empty_family_list), getString(R.string.message_empty_family_list_stub), getString(R.string.message_empty_family_list_btn))
        // The empty state's action adds a member; the connection error's action loads again.
        binding?.messageBox?.onActionClickListener = { box ->
            if (box.current_state == "STATE_EMPTY") showAddMemberDialog() else presenter.refreshChildren()
        }
        binding?.addButton?.setOnClickListener(ClickDispatcher(this, 24))
    }

}
