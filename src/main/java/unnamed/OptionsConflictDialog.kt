/*
 * Bottom sheet that lists options conflicting with a tariff and returns the user's resolution to
 * the caller. The view model is created lazily through ViewModelFactory kind 3, which needs
 * sessionHandle, so onCreate must have run before viewModel.value is first read in onViewCreated.
 * onViewCreated reads the mode, city, tariff and conflicting option IDs from arguments, builds the
 * title and item list, and sets them as state. renderState then draws each state through the
 * binding and adapter. A ConflictResultEvent sends the result back as a fragment result and closes
 * the sheet.
 */
package unnamed

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import androidx.recyclerview.widget.DiffUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.button.MaterialButton
import kotlin.LazyThreadSafetyMode
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import javax.inject.Provider
import ru.seltetia.cydera.ui.view.FontableTextView

internal class OptionsConflictDialog : BaseEventDialog(), Injectable<OptionsConflictResolverState>, ProvidedViewModelHost {

    /**
     * Set in onCreate, and viewModelProvider throws if read earlier.
     */
    var sessionHandle: Provider<*>? = null
    var binding: FabGroup? = null
    var adapter: ItemListAdapter? = null
    val viewModel: ViewModelLazy<OptionsDefaultProvider>

    /** ViewModelFactory kind 3 builds the view model from the session's provider. */
    override val viewModelProvider: Provider<*> get() = sessionHandle!!

    /**
     * Nothing is built here: the store, factory and extras lambdas run on the first access to
     * viewModel.value, and the store owner is this fragment.
     */
    init {
        val fragmentSupplier = { this }
        val factorySupplier = { ViewModelFactory(fragmentSupplier(), 3) }
        val ownerSupplier = { this as ViewModelStoreOwner }
        val owner = lazy(LazyThreadSafetyMode.NONE, ownerSupplier)
        viewModel = ViewModelLazy(
            OptionsDefaultProvider::class,
            { owner.value.viewModelStore },
            factorySupplier,
            { (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty },
        )
    }

    override fun getTheme(): Int = 2131951965

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sessionHandle = ComponentHolder.getAppComponent().createSessionRouter().sessionHandle as Provider<*>
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The sheet then opens fully expanded, skips the collapsed state, can be hidden and takes
        // its peek height from DensityUtils.getMetrics(...).y.
        trackFragment()
        (getDialog() as? BottomSheetDialog)?.behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        (getDialog() as? BottomSheetDialog)?.behavior?.skipCollapsed = true
        (getDialog() as? BottomSheetDialog)?.behavior?.isHideable = true
        (getDialog() as? BottomSheetDialog)?.behavior?.setPeekHeight(DensityUtils.getMetrics(requireActivity()).y, false)
        val view = inflater.inflate(2131493135, container, false)
        // Holds the ID of the view about to be looked up, so if any lookup returns null, the
        // exception names that resource.
        var missingId = 2131296457
        val btnDone = ViewFinder.find(view, 2131296457) as MaterialButton?
        if (btnDone != null) {
            missingId = 2131296621
            val dragHandle = ViewFinder.find(view, 2131296621) as BottomSheetDragHandleView?
            if (dragHandle != null) {
                missingId = 2131296755
                val rvItems = ViewFinder.find(view, 2131296755) as RecyclerView?
                if (rvItems != null) {
                    missingId = 2131297036
                    val tvEmpty = ViewFinder.find(view, 2131297036) as FontableTextView?
                    if (tvEmpty != null) {
                        missingId = 2131297093
                        val tvTitle = ViewFinder.find(view, 2131297093) as FontableTextView?
                        if (tvTitle != null) {
                            // The binding keeps the button as firstView, the list as secondView
                            // and the title as thirdView. The drag handle and the empty text must
                            // exist but are not kept.
                            binding = FabGroup(7, view as FrameLayout, btnDone, rvItems, tvTitle)
                            return view
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val c = view.context
        val optionsInteractor = ActiveServiceTracker.currentServiceId
        val tariffsInteractor = ActiveServiceTracker.currentService
        val viewModelValue = viewModel.value
        // The adapter reports item actions to the view model through ResponseMapperFunction. The
        // following lines attach it to the list with a vertical LinearLayoutManager, turn off
        // change animations when the animator is a DisableChangeItemAnimator, and hook the done
        // button to ClickDispatcher.
        adapter =
            ItemListAdapter(
                c,
                optionsInteractor,
                tariffsInteractor,
                ResponseMapperFunction(viewModelValue, 17),
            )
        (binding?.secondView as RecyclerView?)
            ?.layoutManager = LinearLayoutManager(view.context)
        (binding?.secondView as RecyclerView?)?.adapter = adapter
        ((binding?.secondView as RecyclerView?)?.itemAnimator as? DisableChangeItemAnimator)
            ?.supportsChangeAnimations = false

        (binding?.firstView as MaterialButton?)?.setOnClickListener(ClickDispatcher(this, 5))
        val mode = arguments?.let { bundle ->
            IntentExtras.getParcelableCompat(bundle, "arg_mode", OrderEditMode::class.java) as OrderEditMode?
        }
        // -1 marks a missing value and is turned into null, so it fails the check below.
        val cityId = arguments
            ?.getInt("arg_city_id", -1)
            ?.takeIf { it != -1 }
        val tariffId = arguments
            ?.getInt("arg_tariff_id", -1)
            ?.takeIf { it != -1 }
        val tag2 = arguments?.getIntArray("arg_conflict_option_ids")
        // Any missing argument or an empty ID array closes the sheet without showing anything.
        if (
            (mode != null) &&
            (cityId != null) &&
            (tariffId != null) &&
            (tag2 != null) &&
            tag2.isNotEmpty()
        ) {
            viewModel.value.attach(this)
            val provider = viewModel.value
            // Duplicate IDs collapse, so [4, 4, 9] gives {4, 9}.
            val conflictOptionIds = tag2.toSet()
            val context = provider.context
            provider.cityId = cityId
            provider.tariffId = tariffId
            val state = provider.currentState() as OptionsConflictResolverState
            // Mode ordinal 0 uses a plain title. Ordinal 1 inserts the tariff's display name, or
            // an empty string when the tariff is not found.
            val title = when (mode.ordinal) {
                0 -> context.getString(2131887341)
                1 -> {
                    val tariffName = provider.tariffsInteractor.findTariff(tariffId)?.displayName() ?: ""
                    context.getString(2131887342, tariffName)
                }
                else -> throw NoWhenBranchMatchedException()
            }
            val items = ArrayList<OptionsConflictItem>()
            for (optionId in conflictOptionIds) {
                // Options not found for this city are left out, so the list may be shorter than
                // the ID array.
                val option = provider.optionsInteractor.findOption(optionId, cityId, true)
                val item = if (option == null) null else OptionsConflictItem(option, true, false, true)
                if (item != null) {
                    items.add(item)
                }
            }
            provider.setState(state.copy(title, items))
        } else {
            dismiss()
        }
    }

    /**
     * The diff is computed against the adapter's current list before that list is replaced in
     * place. Reversing these steps would compare the new items with themselves and dispatch no
     * updates.
     */
    override fun renderState(state: OptionsConflictResolverState) {
        val state = state as OptionsConflictResolverState
        (binding?.thirdView as FontableTextView?)?.text = state.title
        (binding?.firstView as MaterialButton?)?.isEnabled = state.isSaveButtonEnabled
        val adapterValue = adapter
        if (adapterValue != null) {
            val items = state.items
            val dotProduct = adapterValue.items
            val temp =
                DiffUtil.calculateDiff(
                    DiffCallback2(
                        dotProduct,
                        items,
                        4,
                    ),
                )
            dotProduct.clear()
            dotProduct.addAll(items)
            temp.dispatchUpdatesTo(
                adapterValue,
            )
        }
    }

    /**
     * The result is put under extra_result and forwarded as OptionsConflictResolverResult before
     * the sheet is dismissed, and every other event goes to BaseEventDialog.
     */
    override fun handleEvent(event: UiEvent) {
        if (event is ConflictResultEvent) {
            Bundle()
                .apply {
                    putParcelable(
                        "extra_result",
                        event.result,
                    )
                }.also {
                    forwardResult(
                        it,
                        "OptionsConflictResolverResult",
                        true,
                    )
                }
            dismiss()
        } else {
            super.handleEvent(event)
        }
    }
}
