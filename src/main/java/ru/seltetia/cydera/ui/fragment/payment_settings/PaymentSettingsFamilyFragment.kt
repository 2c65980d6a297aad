/*
 * Shows the family members tied to a payment account and lets the user remove them through a
 * per-row popup menu or add them through a contact card popup that the phone book activity can
 * fill in. The Moxy-injected presenter drives the screen through the FamilyMembersView callbacks,
 * which switch the progress view, list, message box states and add button. A refresh is requested
 * from onResume only when the parent fragment reports this tab as current, and onUpdated skips it
 * while the presenter is loading. Binding is null between onDestroyView and onCreateView, so every
 * view access uses safe calls and turns into a no-op then.
 */
package ru.seltetia.cydera.ui.fragment.payment_settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.cydera.apknorulit.R
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.common.common.MLinearLayoutManager
import ru.seltetia.cydera.common.ui.view.MMessageBox
import ru.seltetia.cydera.common.ui.view.circular_progress.CircularProgressView
import ru.seltetia.cydera.mvp.presenter.PaymentSettingsFamilyPresenter
import ru.seltetia.cydera.ui.activities.PaymentSettingsActivity
import ru.seltetia.cydera.ui.activities.PhoneBookActivity
import unnamed.ActionMenu
import unnamed.BaseFragment
import unnamed.AndroidUtils
import unnamed.ClickListener
import unnamed.ContactCard
import unnamed.ContactCardRunnable
import unnamed.FamilyFragmentBinding
import unnamed.FamilyMember
import unnamed.FamilyMembersAdapter
import unnamed.FamilyMembersView
import unnamed.FamilyMenuListener
import unnamed.PopupActionMenu
import unnamed.UndoClickListener

class PaymentSettingsFamilyFragment : BaseFragment(), FamilyMembersView, PaymentSettingsActivity.Callback {

    companion object {
        /**
         * Also serves as the lowest valid row position in the row-click handler, where -1 means no
         * row was found.
         */
        const val DEFAULT_INDEX = 0
    }

    private var binding : FamilyFragmentBinding? = null
    private var adapter : FamilyMembersAdapter? = null
    /**
     * Created on the first row click that has an activity and reused afterwards; it holds a single
     * Remove item.
     */
    private var actionMenu : PopupActionMenu? = null
    /**
     * Written just before the menu is shown, so it always refers to the row whose menu was opened
     * last.
     */
    private var selectedPosition = DEFAULT_INDEX
    /**
     * Built on the first showContactPicker call and kept afterwards; onDestroyView dismisses its
     * popup.
     */
    private var contactCard : ContactCard? = null

    // Request code used when picking a contact from the phone book
    val pickContactRequestCode = 1324


    /**
     * Assigned by the generated presenters binder, which is why onUpdated checks isInitialized
     * before using it.
     */
    @InjectPresenter
    lateinit var presenter : PaymentSettingsFamilyPresenter


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FamilyFragmentBinding.inflate(inflater, container)
        // The non-null assertion holds because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses the popup before the binding is dropped so it does not stay on screen after
        // the view is gone.
        contactCard?.popup?.dismiss()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        val parent = parentFragment
        // Under any other parent, or when this tab is not current, resuming triggers no refresh.
        if (parent is PaymentSettingsPersonalAccountFragment) {
            if (parent.isFragmentCurrent(this)) {
                onUpdated()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter reports the tapped anchor and its row view; the position is -1 when there is
        // no recycler view, and then no menu opens.
        adapter = FamilyMembersAdapter(view.context) { anchor: View, parent: View ->
            val position = if ((binding?.recyclerView as RecyclerView?) != null) RecyclerView.J(parent) else -1
            if (position >= DEFAULT_INDEX) {
                // If there is no activity, the menu stays null and show is skipped, but
                // selectedPosition is still updated.
                if (actionMenu == null) {
                    val activity = activity
                    if (activity != null) {
                        val menu = PopupActionMenu(activity, FamilyMenuListener(this))
                        actionMenu = menu
                        val item = ActionMenu.ActionMenuItem(0)
                        item.setTitle(activity, R.string.remove)
                        menu.setItems(listOf(item))
                    }
                }
                selectedPosition = position
                actionMenu?.show(anchor, false)
            }
        }

        (binding?.recyclerView as RecyclerView?)?.setLayoutManager(MLinearLayoutManager(view.context))
        (binding?.recyclerView as RecyclerView?)?.setAdapter(adapter)
        (binding?.recyclerView as RecyclerView?)?.setClipToPadding(false)
        (binding?.recyclerView as RecyclerView?)?.setPadding(0, 0, 0, resources.getDimension(R.dimen.viewAllCarsCardHolderMarginTop).toInt())
        (binding?.messageBox as MMessageBox?)?.addState("STATE_EMPTY", getString(R.string.payment_method_family_score), getString(R.string.add_members), getString(R.string.add), R.drawable.ic_deny)
        (binding?.messageBox as MMessageBox?)?.on_action_click_listener = { _ ->
            if ((binding?.messageBox as MMessageBox?)?.current_state == "STATE_EMPTY") showContactPicker()
            else presenter.scheduleRefresh(false)
        }
        (binding?.addButton as FloatingActionButton?)?.setOnClickListener(ClickListener(9, this))
    }

    /**
     * The card's first callback opens PhoneBookActivity for a result with pickContactRequestCode,
     * and its second calls scheduleRefresh(true). Both fields are cleared on each opening, and
     * ContactCardRunnable is posted 500 ms after the popup is shown. If there is no context on the
     * first call, nothing is shown.
     */
    fun showContactPicker() {
        if (contactCard == null) {
            val context = context
            if (context != null) contactCard = ContactCard(context, {
                startActivityForResult(Intent(context, PhoneBookActivity::class.java), pickContactRequestCode)
            }, {
                presenter.scheduleRefresh(true)
            })
        }
        if (contactCard != null) {
            contactCard!!.phoneView?.setText("")
            contactCard!!.nameView?.setText("")
            contactCard!!.popup?.show()
            AndroidUtils.postDelayed(500L, ContactCardRunnable(contactCard!!))
        }
    }

    override fun showList() { (binding?.recyclerView as RecyclerView?)?.setVisibility(View.VISIBLE) }

    /**
     * Replaces the adapter's items wholesale with the new data instead of merging them.
     */
    override fun showMembers(data: ArrayList<FamilyMember>) {
        adapter?.items?.clear()
        adapter?.items?.addAll(data)
        adapter?.i()
        adapter?.i()
    }

    override fun showRemovedSnackbar(phone: String) {
        // Returns early once the view is destroyed; the undo listener gets the removed phone.
        val root = binding?.root ?: return
        val snackbar = Snackbar.h(root, R.string.contact_removed, Snackbar.LENGTH_SHORT)
        snackbar.i(R.string.undo, UndoClickListener(2, this, phone))
        snackbar.j()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for this request code fills the card; missing extras become empty
        // strings, and the result is dropped if no card exists.
        if (requestCode == pickContactRequestCode && resultCode == Activity.RESULT_OK) {
            val number = data?.getStringExtra("EXTRA_PHONE_NUMBER_STR")
            val name = data?.getStringExtra("EXTRA_NAME_STR")
            if (contactCard != null) {
                contactCard!!.phoneView?.setText(number ?: "")
                contactCard!!.nameView?.setText(name ?: "")
            }
        }
    }

    override fun onUpdated() {
        // presenter.loading is set before the refresh is scheduled, so further calls are ignored
        // while it stays true.
        if (!this::presenter.isInitialized) return
        if (!presenter.loading) {
            presenter.loading = true
            presenter.scheduleRefresh(false)
        }
    }

    override fun hideMessage() { (binding?.messageBox as MMessageBox?)?.hide() }

    override fun showConnectionError() { (binding?.messageBox as MMessageBox?)?.showState("STATE_CONNECTION_ERROR") }

    override fun showProgress() { (binding?.progressView as CircularProgressView?)?.setVisibility(View.VISIBLE) }

    override fun hideAddButton() { (binding?.addButton as FloatingActionButton?)?.h(null, true) }

    override fun showAddButton() { (binding?.addButton as FloatingActionButton?)?.m(null, true) }

    override fun hideList() { (binding?.recyclerView as RecyclerView?)?.setVisibility(View.GONE) }

    /**
     * Linear search by phone. With items A, B, C and phone B, index 1 is removed and passed to k.
     * A phone that is not in the list gives -1, and then i is called instead. Only the first match
     * is removed.
     */
    override fun removeMemberByNumber(phone: String) {
        if (adapter == null)
            return
        val iterator = adapter?.items!!.iterator()
        val position = run {
            var iterator1 = iterator
            var index = 0
            while (iterator1.hasNext()) {
                val el = iterator1.next()
                if (el.phone == phone) {
                    return@run index
                }
                index++
            }
            -1
        }
        if (position != -1) {
            adapter?.items!!.removeAt(position)
            adapter?.k(position)
        } else adapter?.i()
    }


    override fun showEmptyState() { (binding?.messageBox as MMessageBox?)?.showState("STATE_EMPTY") }

    override fun hideProgress() { (binding?.progressView as CircularProgressView?)?.setVisibility(View.GONE) }
}
