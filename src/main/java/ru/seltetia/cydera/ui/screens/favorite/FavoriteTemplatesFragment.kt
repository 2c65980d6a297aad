/*
 * Shows the user's saved order templates in a list and carries out the view commands the presenter
 * sends. The presenter loads the data, and showTemplates copies it into the adapter's list;
 * removeTemplate drops one row by id. Adding a template and editing one both open
 * OrderTemplateActivity with request code 1123, and a RESULT_OK reply reloads the list. The first
 * load waits until the host activity reports this page as selected, and the presenter's loaded
 * flag stops it from running twice. The binding is cleared in onDestroyView, so every view method
 * is a no-op while no view exists.
 */
package ru.seltetia.cydera.ui.screens.favorite

import unnamed.trackFragment
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.screens.favorite.add.OrderTemplateActivity
import ru.seltetia.cydera.ui.screens.main.MainActivity
import unnamed.ComponentHolder
import unnamed.BaseFragment
import unnamed.DensityUtils
import unnamed.FavoriteOrder
import unnamed.FavoriteTemplatesAdapter
import unnamed.FavoriteTemplatesClickHandler
import unnamed.FavoriteTemplatesView
import unnamed.FavoriteViewState
import unnamed.ItemPopup
import unnamed.ProgressView
import unnamed.StrokeBuilder
import unnamed.TariffManager
import unnamed.WindowInsetsPaddingHandler

class FavoriteTemplatesFragment : BaseFragment(), FavoriteTemplatesView, ProgressView {
    var binding: FavoriteViewState? = null

    @InjectPresenter
    lateinit var presenter: FavoriteTemplatesPresenter

    var adapter: FavoriteTemplatesAdapter? = null
    var helper: ItemPopup? = null

    lateinit var tariffsInteractor: TariffManager

    var selected: Int = 0

    /**
     * Opens MainActivity with the order flag set, then finishes the host activity; when the
     * fragment is detached, nothing happens.
     */
    override fun close() {
        val activity = activity
        if (activity != null) {
            startActivity(
                Intent(activity, MainActivity::class.java).putExtra("EXTRA_SHOW_ORDER_BOOL", true)
            )
            activity.finish()
        }
    }

    override fun hideList() {
        binding?.recyclerView?.visibility = View.GONE
    }

    override fun hideMessage() {
        binding?.messageBox?.hide()
    }

    override fun hideProgress() {
        binding?.progressView?.visibility = View.GONE
    }

    // Templates are loaded only the first time the page becomes visible.
    override fun loadOnce() {
        val presenter = presenter
        // The flag is stored on the presenter, not the fragment, so it lives as long as the
        // presenter does.
        if (!presenter.loaded) {
            // The flag is set before the load starts, so a second call made while loading cannot
            // start another load.
            presenter.loaded = true
            presenter.loadTemplates()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val presenter = presenter
        // Both the add flow and the edit flow use 1123, so either one reloads the list after a
        // save; a cancelled result leaves the list as it is.
        if (requestCode == 1123 && resultCode == Activity.RESULT_OK) {
            presenter.loadTemplates()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before onViewCreated, because the adapter built there reads this lateinit
        // field.
        tariffsInteractor = ComponentHolder.getAppComponent().tariffsInteractorProvider.get() as TariffManager
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        trackFragment()
        val binding = FavoriteViewState.inflate(inflater, container)
        // Storing the binding lets every later view call reach the views through null-safe access.
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any presenter command that arrives finds a null binding and does nothing.
        binding = null
    }

    fun onIdle() {
    }

    override fun onResume() {
        super.onResume()
        val parent = activity as? FavoritePlacesParentActivity
        // Nothing loads here unless the host is FavoritePlacesParentActivity and it reports this
        // fragment as the selected page.
        if (parent != null && parent.isFragmentSelected(this)) {
            loadOnce()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        // A tapped template repeats its order; the more button opens the template's menu.
        adapter = FavoriteTemplatesAdapter(
            context,
            tariffsInteractor,
            FavoriteTemplatesClickHandler(this, 0),
            WindowInsetsPaddingHandler(this, 13)
        )
        // A new adapter and layout manager are built each time the view is created, because the
        // old ones belonged to the destroyed view.
        binding?.recyclerView?.layoutManager = MLinearLayoutManager(view.context)

        binding?.recyclerView?.adapter = adapter

        binding?.recyclerView?.let { list ->
            val ctx = view.context
            val builder = StrokeBuilder(ctx)
            builder.useDefaultColor()
            builder.setStrokeWidthDp(DensityUtils.dpToPx(1.0f).toFloat())
            val padding = ctx.resources.getDimension(function.ui.R.dimen.page_padding_m)
            // applyDimension with COMPLEX_UNIT_PX returns its input unchanged, so each offset is
            // the page padding in pixels, truncated to an Int; for example, 16.5 px becomes 16.
            builder.offsetX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, padding, ctx.resources.displayMetrics).toInt()
            builder.offsetY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, padding, ctx.resources.displayMetrics).toInt()
            list.addItemDecoration(builder.build())
        }

        binding?.addButton?.contentDescription = getString(R.string.title_add)

        binding?.addButton?.setOnClickListener {
            // The request code is 1123 so that onActivityResult reloads the list when the new
            // template is saved.
            startActivityForResult(Intent(getContext(), OrderTemplateActivity::class.java), 1123)
        }

        // This registers the empty state under the key STATE_EMPTY with an icon, a title and an
        // action label; showEmptyState later shows it by that key.
        binding?.messageBox?.addState(
            R.drawable.ic_favorite, "STATE_EMPTY", getString(R.string.profile_title_favorite_orders),
            null, getString(R.string.title_add)
        )

        // The empty state's action starts the same add flow as the add button.
        binding?.messageBox?.onActionClickListener = {
            startActivityForResult(Intent(getContext(), OrderTemplateActivity::class.java), 1123)
        }
    }

    override fun openOrderTemplate(template: FavoriteOrder) {
        // The chosen template is passed as an extra so the screen opens in edit mode, and it
        // shares code 1123 so a saved edit reloads the list.
        startActivityForResult(
            Intent(getContext(), OrderTemplateActivity::class.java)
                .putExtra("EXTRA_TEMPLATE_OBJ", template), 1123
        )
    }

    override fun removeTemplate(id: String) {
        val adapter = adapter
        if (adapter != null) {
            val templates = adapter.templates
            var index = -1
            var position = 0
            // This is a linear scan for the first template with a matching id; for example, with
            // ids a, b, c, removing b finds index 1.
            for (template in templates) {
                if (template.id == id) {
                    index = position
                    break
                }

                ++position
            }

            // When the id is unknown, the list stays unchanged; a match is removed with
            // notifyItemRemoved, so only that row is updated.
            if (index != -1) {
                templates.removeAt(index)
                adapter.notifyItemRemoved(index)
            }
        }
    }

    override fun showConnectionError() {
        binding?.messageBox?.showState("STATE_CONNECTION_ERROR")
    }

    override fun showEmptyState() {
        binding?.messageBox?.showState("STATE_EMPTY")
    }

    override fun showList() {
        binding?.recyclerView?.visibility = View.VISIBLE
    }

    override fun showPagingLoader() {
        binding?.addButton?.show()
    }

    override fun showProgress() {
        binding?.progressView?.visibility = View.VISIBLE
    }

    override fun showRefresh() {
        binding?.addButton?.hide()
    }

    override fun showTemplates(templates: List<FavoriteOrder>) {
        val adapter = adapter
        if (adapter != null) {
            // The adapter's own list is refilled in place rather than replaced, then every row is
            // rebound.
            val list = adapter.templates
            list.clear()
            list.addAll(templates)
            adapter.notifyDataSetChanged()
        }
    }

    override fun showToast() {
        val context = context
        // The toast is skipped when the fragment is detached and has no context.
        if (context != null) {
            Toast.makeText(context, R.string.templates_deleted, Toast.LENGTH_SHORT).show()
        }
    }
}
