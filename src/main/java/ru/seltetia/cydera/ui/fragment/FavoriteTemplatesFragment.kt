/*
 * Shows the user's saved order templates in a list, driven by a Moxy presenter that calls back
 * through the FavoriteTemplatesView methods. Those callbacks switch the progress, list, fab and
 * message box on or off, and fill or trim the adapter's items. User input goes the other way: a
 * row tap sends its adapter position to the presenter, and the row's second listener records
 * selectedPosition and opens a four-item action menu. The fab and the empty-state button start
 * OrderTemplateActivity for a result, and a successful return reloads the templates. The binding
 * exists only between onCreateView and onDestroyView, so every view access goes through a
 * null-safe call.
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
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.common.MLinearLayoutManager
import ru.seltetia.cydera.mvp.presenter.FavoriteTemplatesPresenter
import ru.seltetia.cydera.ui.activities.FavoritePlacesParentActivity
import ru.seltetia.cydera.ui.activities.MainActivity
import ru.seltetia.cydera.ui.activities.OrderTemplateActivity
import unnamed.ActionMenu
import unnamed.BaseActionMenu
import unnamed.BaseFragment
import unnamed.DividerDecorations
import unnamed.FavoriteTemplatesBinding
import unnamed.FavoriteTemplatesView
import unnamed.Template
import unnamed.TemplatesAdapter
import unnamed.TemplateMenuActions

class FavoriteTemplatesFragment : BaseFragment(), FavoriteTemplatesView {
    private var binding: FavoriteTemplatesBinding? = null
    private var adapter: TemplatesAdapter? = null
    private var templatePopupMenu: ActionMenu? = null
    /**
     * Adapter position of the row whose action menu was opened last; it starts at 0 and is not
     * reset when the menu closes.
     */
    var selectedPosition = DEFAULT_INDEX

    /**
     * Filled in by Moxy through the annotation; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @InjectPresenter
    lateinit var presenter: FavoriteTemplatesPresenter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // define click listeners of list
        adapter = TemplatesAdapter(view.context, { child ->
            var position = -1
            // Position stays -1 when the binding is gone, so clicks after onDestroyView never
            // reach the presenter, and the presenter only ever receives positions of 0 or more.
            if (binding?.mList != null) {
                position = RecyclerView.J(child)
            }
            if (position >= 0) {
                presenter.onTemplateClick(position)
            }
        }) { child, anchor ->
            var position = -1
            if (binding?.mList != null) {
                position = RecyclerView.J(child)
            }
            if (position >= 0) {
                selectedPosition = position
                // The menu is built on first use and reused afterwards. Its item ids 0 to 3 stand
                // for copy, edit, order and delete. If there is no activity yet, the menu stays
                // null and the show call below is skipped.
                if (templatePopupMenu == null) {
                    val activity = getActivity()
                    if (activity != null) {
                        templatePopupMenu = ActionMenu(activity, TemplateMenuActions(this@FavoriteTemplatesFragment))
                        templatePopupMenu!!.setItems(
                            listOf(
                                BaseActionMenu.Item(0).also { it.setTitle(activity, R.string.menu_action_copy) },
                                BaseActionMenu.Item(1).also { it.setTitle(activity, R.string.menu_action_edit) },
                                BaseActionMenu.Item(2).also { it.setTitle(activity, R.string.menu_action_order) },
                                BaseActionMenu.Item(3).also { it.setTitle(activity, R.string.menu_action_delete) }
                            )
                        )
                    }
                }
                templatePopupMenu?.show(anchor, false)
            }
        }
        // A new binding comes with each view creation, so the layout manager, adapter and divider
        // are attached again every time.
        binding?.mList?.setLayoutManager(MLinearLayoutManager(view.context))
        binding?.mList?.setAdapter(adapter)
        binding?.mList?.g(DividerDecorations.create(view.context))

        // define order fab
        binding?.mFab?.setContentDescription(getString(R.string.title_create_order))
        binding?.mFab?.setOnClickListener {
            val context = getContext()
            context?.let {
                startActivityForResult(Intent(context, OrderTemplateActivity::class.java), REQUEST_CODE_CREATE_TEMPLATE)
            }
        }

        // define empty text box
        binding?.mMessageBox?.addState(
            MESSAGE_EMPTY,
            getString(2131886771),
            getString(R.string.title_create_order),
            R.drawable.ic_empty_cart
        )
        binding?.mMessageBox?.setOnActionClickListener {
            // In the empty state the button creates a new template; in any other state it retries
            // loading.
            if (MESSAGE_EMPTY == binding?.mMessageBox?.getCurrent_state()) {
                val context = getContext()
                context?.let {
                    startActivityForResult(Intent(context, OrderTemplateActivity::class.java), REQUEST_CODE_CREATE_TEMPLATE)
                }
            } else {
                presenter.loadTemplates(false)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is created here, before onViewCreated runs, so the setup there finds its
        // views.
        binding = FavoriteTemplatesBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding frees the destroyed views; any later presenter callbacks then do
        // nothing.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        var activity = getActivity()
        // Templates load only when this is the fragment currently shown by
        // FavoritePlacesParentActivity. The flag lives on the presenter, so a recreated view does
        // not load again while the same presenter instance is kept.
        if (activity is FavoritePlacesParentActivity && activity.isCurrentFragment(this)) {
            // load the templates only on the first visible resume
            if (!presenter.initialized) {
                presenter.initialized = true
                presenter.loadTemplates(false)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Creating a template and ordering from one share request code 1123, so a RESULT_OK from
        // either reloads the whole list. A cancelled result leaves the list unchanged.
        if (requestCode == REQUEST_CODE_CREATE_TEMPLATE && resultCode == Activity.RESULT_OK) {
            presenter.loadTemplates(false)
        }
    }

    override fun showEmptyState() {
        binding?.mMessageBox?.showState(MESSAGE_EMPTY)
    }

    override fun showConnectionError() {
        binding?.mMessageBox?.showState(MESSAGE_CONNECTION_ERROR)
    }

    override fun hideMessage() {
        binding?.mMessageBox?.hide()
    }

    override fun hideProgress() {
        binding?.mProgress?.setVisibility(View.GONE)
    }

    override fun showProgress() {
        binding?.mProgress?.setVisibility(View.VISIBLE)
    }

    override fun hideList() {
        binding?.mList?.setVisibility(View.GONE)
    }

    override fun showList() {
        binding?.mList?.setVisibility(View.VISIBLE)
    }

    override fun hideFab() {
        binding?.mFab?.h(null, true)
    }

    override fun showFab() {
        binding?.mFab?.m(null, true)
    }

    override fun showErrorToast() {
        val context = getContext()
        context?.let {
            Toast.makeText(context, R.string.message_unknown_error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Replaces the adapter's items completely; if the adapter does not exist yet, the items are
     * ignored.
     */
    override fun setTemplates(items: List<Template>) {
        adapter?.let {
            adapter!!.items.clear()
            adapter!!.items.addAll(items)
            adapter!!.i()
        }
    }

    override fun close() {
        var activity = getActivity()
        if (activity != null) {
            // Opens MainActivity with the show-order flag set to true, then finishes the host
            // activity so that Back does not return here.
            startActivity(
                Intent(activity, MainActivity::class.java).putExtra(EXTRA_SHOW_ORDER_BOOL, true)
            )
            activity.finish()
        }
    }

    override fun removeTemplateById(id: String) {
        adapter?.let {
            // Only the first item with a matching id is removed. For example, with ids [a, b, c]
            // and id "b", index 1 is removed and [a, c] is left. An unknown id changes nothing.
            val index = adapter!!.items.indexOfFirst { it.id == id }
            if (index != -1) {
                adapter!!.items.removeAt(index)
                adapter!!.k(index)
            }
        }
    }

    override fun openOrderFromTemplate(item: Template) {
        // The template goes into the intent as an extra, so Template must be Parcelable or
        // Serializable. Reusing the create request code means a successful save reloads the list.
        startActivityForResult(
            Intent(getContext(), OrderTemplateActivity::class.java)
                .putExtra("EXTRA_TEMPLATE_OBJ", item),
            REQUEST_CODE_CREATE_TEMPLATE
        )
    }

    /**
     * DEFAULT_INDEX is the starting value of selectedPosition; the two MESSAGE_ strings are state
     * keys for the message box.
     */
    companion object {
        private const val DEFAULT_INDEX = 0
        private const val REQUEST_CODE_CREATE_TEMPLATE = 1123
        private const val MESSAGE_EMPTY: String = "STATE_EMPTY"
        private const val MESSAGE_CONNECTION_ERROR: String = "STATE_CONNECTION_ERROR"
        private const val EXTRA_SHOW_ORDER_BOOL: String = "EXTRA_SHOW_ORDER_BOOL"
    }

}
