/*
 * Shows a bottom-sheet dialog with a two-column grid of selectable tariff cards, a price, an ETA
 * text, an optional info line and an order button. The Moxy-injected FastestPresenter drives the
 * screen through the FastestTariffView methods, and card taps and button clicks go back to it. The
 * binding is built in onCreateView and cleared in onDestroyView. The adapter is created in
 * onViewCreated, so showItems must not run before then.
 */
package ru.seltetia.cydera.ui.screens.tariffs.fastest

import ru.seltetia.cydera.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.button.MaterialButton
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.ui.view.FontableTextView
import unnamed.BaseResultFragment
import unnamed.ComponentHolder
import unnamed.DensityUtils
import unnamed.DiffCallback2
import androidx.recyclerview.widget.SimpleItemAnimator
import unnamed.FastestTariffView
import unnamed.SpaceItemDecoration
import unnamed.TariffListAdapter
import unnamed.SelectableItem
import unnamed.ViewFinder
import unnamed.FastestTariffBinding
import unnamed.trackFragment
import androidx.recyclerview.widget.DiffUtil
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior

class FastestTariffFragment : BaseResultFragment(), FastestTariffView {

    /**
     * Stays null outside the view's lifetime, so view-method calls that arrive then do nothing
     * because of the safe calls.
     */
    private var binding: FastestTariffBinding? = null

    /**
     * This is assigned only in onViewCreated. Calling showItems earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: TariffListAdapter

    /**
     * The presenters binder registers this field under the name "presenter".
     */
    @InjectPresenter
    lateinit var presenter: FastestPresenter

    override fun showTitle(price: String) {
        binding?.price?.text = price
    }

    /**
     * This passes the flag with the result tag to forwardResult, then dismisses the sheet whatever
     * the flag's value.
     */
    override fun setLoading(loading: Boolean) {
        forwardResult(null, "RESULT_TAG_FASTEST_DETAILS", loading)
        dismiss()
    }

    /**
     * The cast is unchecked. An element that is not a SelectableItem fails only later, when it is
     * read as one.
     */
    override fun showItems(items: List<*>) {
        @Suppress("UNCHECKED_CAST")
        val cards = items as List<SelectableItem>
        val oldItems = adapter.items
        // calculateDiff runs at once. It must finish before oldItems is cleared and refilled in
        // place, while that list still holds the previous cards.
        val diff = DiffUtil.calculateDiff(DiffCallback2(oldItems, cards, 2))
        oldItems.clear()
        oldItems.addAll(cards)
        // Dispatch comes after the list holds the new cards, so the rebinds it triggers read new
        // data.
        diff.dispatchUpdatesTo(adapter)
    }

    override fun showError(eta: String) {
        binding?.eta?.text = eta
    }

    /**
     * INVISIBLE rather than GONE keeps the info line's space, so an empty text ("") hides it
     * without shifting the layout.
     */
    override fun showInfo(text: String) {
        binding?.info?.text = text
        if (text.isNotEmpty()) {
            binding?.info?.visibility = View.VISIBLE
        } else {
            binding?.info?.visibility = View.INVISIBLE
        }
    }

    override fun getTheme(): Int {
        return R.style.theme_bottom_sheet_dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The interactors returned by these get() calls are not kept.
        val component = ComponentHolder.getAppComponent()
        component.tariffsInteractorProvider.get()
        component.orderInteractorProvider.get()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // These safe casts make the behaviour settings no-ops if the dialog is not a
        // BottomSheetDialog. Skipping the collapsed state lets a drag down hide the sheet instead
        // of stopping halfway.
        trackFragment()
        (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        (dialog as? BottomSheetDialog)?.behavior?.isHideable = true
        (dialog as? BottomSheetDialog)?.behavior?.skipCollapsed = true
        (dialog as? BottomSheetDialog)?.behavior?.isFitToContents = true
        // attachToRoot is false because the dialog attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_fastest_tariff, container, false)
        // Look up every required view; the first one missing is reported by its resource name.
        var missingId = R.id.background_view
        val backgroundView = ViewFinder.findChildViewById<View>(view, R.id.background_view)
        // Each step sets missingId before its lookup, so a null result leaves the first absent
        // view's ID. For example, a missing button ends with missingId equal to R.id.button. The
        // drag handle, first_text and third_text are required but are not kept in the binding.
        if (backgroundView != null) {
            missingId = R.id.drag_handle
            if (ViewFinder.findChildViewById<BottomSheetDragHandleView>(view, R.id.drag_handle) != null) {
                missingId = R.id.button
                val button = ViewFinder.findChildViewById<MaterialButton>(view, R.id.button)
                if (button != null) {
                    missingId = R.id.view_et_card_number
                    val recycler = ViewFinder.findChildViewById<RecyclerView>(view, R.id.view_et_card_number)
                    if (recycler != null) {
                        missingId = R.id.first_text
                        if (ViewFinder.findChildViewById<FontableTextView>(view, R.id.first_text) != null) {
                            missingId = R.id.third_text
                            if (ViewFinder.findChildViewById<FontableTextView>(view, R.id.third_text) != null) {
                                missingId = R.id.info
                                val info = ViewFinder.findChildViewById<FontableTextView>(view, R.id.info)
                                if (info != null) {
                                    missingId = R.id.fourth_text
                                    val price = ViewFinder.findChildViewById<FontableTextView>(view, R.id.fourth_text)
                                    if (price != null) {
                                        missingId = R.id.note_text
                                        val eta = ViewFinder.findChildViewById<FontableTextView>(view, R.id.note_text)
                                        if (eta != null) {
                                            // This assumes the layout root is a ConstraintLayout.
                                            // Any other root throws ClassCastException.
                                            val root = view as ConstraintLayout
                                            val binding = FastestTariffBinding(
                                                root,
                                                backgroundView,
                                                button,
                                                recycler,
                                                info,
                                                price,
                                                eta
                                            )
                                            this@FastestTariffFragment.binding = binding
                                            return root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when one of the lookups above returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        // Card taps go straight to the presenter's onTariffClick.
        adapter = TariffListAdapter(context, presenter::onTariffClick)
        binding?.recycler?.layoutManager =
            GridLayoutManager(context, 2)
        binding?.recycler?.adapter = adapter
        // The 8dp value is converted to pixels once and used for both spacing arguments (density
        // 2.0 gives 16px).
        val decor = DensityUtils.dpToPx(8F)
        binding?.recycler?.addItemDecoration(SpaceItemDecoration(decor, decor))

        (binding?.recycler?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        binding?.button?.setOnClickListener { presenter.onClickOrderButton() }
    }
}
