/*
 * Bottom-sheet dialog fragment that lists the options of a ReferenceTariff passed in its
 * arguments. onCreate takes both interactors from the app component. onCreateView reads the
 * arguments, forces the sheet fully open and binds the layout. onViewCreated builds an
 * OptionsAdapter and wires up the list and the reset button. The binding exists only between
 * onCreateView and onDestroyView, so every later use goes through binding?.let.
 */
package unnamed

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.button.MaterialButton
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.view.FontableTextView

class OptionsBottomSheetFragment : BaseResultFragment() {

	/**
	 * Set in onCreateView and cleared in onDestroyView. Its extra is read as the RecyclerView and
	 * its secondary as the reset button.
	 */
	var binding: MultiTypeHolder? = null
	var adapter: OptionsAdapter? = null
	var args: ReferenceTariff? = null
	var presenter: PreparingOrderInteractor? = null
	/**
	 * Assigned in onCreate, and onViewCreated reads it. Any access before onCreate throws.
	 */
	lateinit var optionsInteractor: OptionsInteractor

	override fun getTheme(): Int {
        return R.style.Theme_Cydera_ModalDialog
    }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val component = ComponentHolder.getAppComponent()
		presenter = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
		optionsInteractor = component.optionsInteractorProvider.get() as OptionsInteractor
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		trackFragment()
		val args = arguments
		// Without arguments, args stays null. onViewCreated then falls back to an empty option
		// list and the default city id.
		this.args = args?.let { IntentExtras.getParcelableCompat(args, "ARG_REF_TYPE_AUTO", ReferenceTariff::class.java) }
		(dialog as? BottomSheetDialog)?.let {
			// The sheet opens expanded, skips the collapsed state and can be swiped away. Its peek
			// height equals the screen height, so no shorter partial state exists.
			it.behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
			it.behavior.skipCollapsed = true
			it.behavior.isHideable = true
			it.behavior.let { behavior -> behavior.setPeekHeight(DensityUtils.getScreenSize(requireActivity()).y, false) }
		}

		val view = inflater.inflate(R.layout.options_bottom_sheet, container, false)
		// viewId always names the lookup in progress, so a failed lookup makes the exception below
		// name the first missing view. Title and subtitle are only checked for presence and are
		// never stored.
		var viewId = R.id.drag_handle
		val dragHandleView = ViewFinder.findChildViewById(view, R.id.drag_handle) as BottomSheetDragHandleView?
		if (dragHandleView != null) {
			viewId = R.id.reset_button
			val resetButton = ViewFinder.findChildViewById(view, R.id.reset_button) as MaterialButton?
			if (resetButton != null) {
				viewId = R.id.rv
				val rv = ViewFinder.findChildViewById(view, R.id.rv) as RecyclerView?
				if (rv != null) {
					viewId = R.id.subtitle
					val subtitle = ViewFinder.findChildViewById(view, R.id.subtitle) as FontableTextView?
					if (subtitle != null) {
						viewId = R.id.title
						val title = ViewFinder.findChildViewById(view, R.id.title) as FontableTextView?
						if (title != null) {
							binding = MultiTypeHolder(view as FrameLayout, resetButton, rv, 13)
							return view as FrameLayout
						}
					}
				}
			}
		}
		val missingId = view.resources.getResourceName(viewId)
		throw NullPointerException("Missing required view with ID: " + missingId)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Dropping the binding releases the reference to the destroyed view, and later
		// binding?.let calls then do nothing.
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val context = view.context
		val options = args?.options ?: emptyList<NameEntry>()
		val cityId = args?.cityId ?: DefaultValues.defaultCityId
		val firstOptionId = args?.options?.firstOrNull()?.id

		adapter = OptionsAdapter(
			context,
			options,
			cityId,
			firstOptionId,
			optionsInteractor,
			CallbackDispatcher3(this, 18)
		)

		binding?.let { (it.extra as RecyclerView).layoutManager = MLinearLayoutManager(view.context) }

		(binding?.let { (it.extra as RecyclerView).getItemAnimator() }
			?.let { it as? DisableChangeItemAnimator })
			?.let { it.supportsChangeAnimations = false }

		binding?.let { (it.extra as RecyclerView).adapter = adapter }
		binding?.let { (it.extra as RecyclerView).setOnTouchListener(OnTouchListenerAdapter(this, 4)) }
		binding?.let { (it.secondary as MaterialButton).setOnClickListener(DispatchingClickListener(this, 0)) }
	}
}
