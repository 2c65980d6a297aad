/*
 * Shows a bottom sheet with a title, a description and an optional subtitle taken from a
 * DetailsDialogArgs parcelable stored under "ARG_DETAILS". onCreate takes the presenter and router
 * from the app component, and onCreateView then reads the arguments. With no arguments the sheet
 * dismisses itself; otherwise it inflates the layout and checks the required child views in a
 * fixed order. If any of them is missing it throws, naming the first one; if all are present it
 * builds the binding, fills the texts and attaches the click listeners. The binding exists only
 * between a successful onCreateView and onDestroyView.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.button.MaterialButton
import ru.seltetia.cydera.ui.view.FontableTextView

class DetailsBottomSheetDialog : BaseBottomSheetDialogFragment() {

    /**
     * Null until onCreate, which sets it from the app component's fastestRepositoryProvider with a
     * cast to PreparingOrderInteractor.
     */
    var presenter: PreparingOrderInteractor? = null

    /**
     * Null until onCreate; it comes from the same component object as the presenter.
     */
    var router: FindAddressRouter? = null

    /**
     * Non-null only after onCreateView has found every required view, and reset in onDestroyView
     * so the fragment holds no views once they are destroyed.
     */
    var binding: BlackListBinding? = null

    /**
     * Assigned in onCreateView only after the arguments are found; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var details: DetailsDialogArgs

    /**
     * Returns a fixed style resource for the dialog in place of the default theme.
     */
    override fun getTheme(): Int {
        return 2131951965
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A single component supplies both the presenter and the router, so both come from the
        // same graph.
        val component = ComponentHolder.getAppComponent().createProfileRouter()
        this.presenter = component.appComponent.fastestRepositoryProvider.get() as PreparingOrderInteractor
        this.router = component.findAddressRouter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        trackFragment()

        val arguments = getArguments()
        // qd is null when the fragment has no arguments or when the bundle holds no
        // DetailsDialogArgs under "ARG_DETAILS".
        val qd: DetailsDialogArgs? = if (arguments != null) {
            BundleUtils.getParcelable(arguments, "ARG_DETAILS", DetailsDialogArgs::class.java) as DetailsDialogArgs?
        } else null

        // Without details there is nothing to show, so the sheet closes and returns no view
        // instead of inflating an empty layout.
        if (qd == null) {
            dismiss()
            return null
        }

        // The subtitle is read once here, and its length later decides whether the subtitle row is
        // shown.
        val str = qd.subtitle
        details = qd

        // attachToRoot is false because the returned view is handed to the dialog, not added to
        // container here.
        val inflate = inflater.inflate(2131493122, container, false)
        // Id of the first required child view that could not be found
        var missingId = 2131296274
        // Each lookup sets missingId just before it is made, so the throw at the end reports the
        // first view that failed; if the first three succeed and the fourth fails, the message
        // names the fourth ID checked.
        val progressOverlay = BindingViews.findChildViewById(inflate, 2131296274)
        if (progressOverlay != null) {
            missingId = 2131296275
            val separator = BindingViews.findChildViewById(inflate, 2131296275)
            if (separator != null) {
                missingId = 2131296276
                // The image view, the text view and the drag handle are only checked for presence
                // here and are not passed into the binding.
                if (BindingViews.findChildViewById(inflate, 2131296276) as ImageView? != null) {
                    missingId = 2131296277
                    if (BindingViews.findChildViewById(inflate, 2131296277) as FontableTextView? != null) {
                        missingId = 2131296621
                        if (BindingViews.findChildViewById(inflate, 2131296621) as BottomSheetDragHandleView? != null) {
                            missingId = 2131297128
                            val materialButton = BindingViews.findChildViewById(inflate, 2131297128) as MaterialButton?
                            if (materialButton != null) {
                                missingId = 2131297130
                                val more_button = BindingViews.findChildViewById(inflate, 2131297130) as MaterialButton?
                                if (more_button != null) {
                                    missingId = 2131297131
                                    val disable_fast_order_button = BindingViews.findChildViewById(inflate, 2131297131) as MaterialButton?
                                    if (disable_fast_order_button != null) {
                                        missingId = 2131297150
                                        val fontableTextView2 = BindingViews.findChildViewById(inflate, 2131297150) as FontableTextView?
                                        if (fontableTextView2 != null) {
                                            missingId = 2131297154
                                            val fontableTextView3 = BindingViews.findChildViewById(inflate, 2131297154) as FontableTextView?
                                            if (fontableTextView3 != null) {
                                                missingId = 2131297156
                                                val fontableTextView4 = BindingViews.findChildViewById(inflate, 2131297156) as FontableTextView?
                                                if (fontableTextView4 != null) {
                                                    // The binding is built only after all eleven lookups
                                                    // succeed, with the inflated root cast to
                                                    // ConstraintLayout.
                                                    this.binding = BlackListBinding(inflate as ConstraintLayout, progressOverlay, separator, materialButton, more_button, disable_fast_order_button, fontableTextView2, fontableTextView3, fontableTextView4)
                                                    fontableTextView2.text = qd.title
                                                    val binding2 = this.binding
                                                    // The mutable property is re-read and null-checked
                                                    // at each use, even though it was assigned just
                                                    // above.
                                                    if (binding2 != null) {
                                                        val fontableTextView5 = binding2.descriptionView as FontableTextView
                                                        fontableTextView5.text = qd.description
                                                    }
                                                    // A non-empty subtitle is shown and made clickable,
                                                    // while an empty one is set to GONE so it takes no
                                                    // space.
                                                    if (str.length > 0) {
                                                        val binding3 = this.binding
                                                        if (binding3 != null) {
                                                            val fontableTextView6 = binding3.subtitleView as FontableTextView
                                                            fontableTextView6.text = str
                                                        }
                                                        val binding4 = this.binding
                                                        if (binding4 != null) {
                                                            val fontableTextView7 = binding4.subtitleView as FontableTextView
                                                            fontableTextView7.visibility = View.VISIBLE
                                                        }
                                                        val binding5 = this.binding
                                                        if (binding5 != null) {
                                                            val fontableTextView8 = binding5.subtitleView as FontableTextView
                                                            // The subtitle, close and cancel views each get a
                                                            // DetailsClickListener bound to this fragment, with
                                                            // codes 0, 1 and 2 respectively.
                                                            fontableTextView8.setOnClickListener(DetailsClickListener(this, 0))
                                                        }
                                                    } else {
                                                        val binding6 = this.binding
                                                        if (binding6 != null) {
                                                            val fontableTextView9 = binding6.subtitleView as FontableTextView
                                                            fontableTextView9.visibility = View.GONE
                                                        }
                                                    }
                                                    val binding7 = this.binding
                                                    if (binding7 != null) {
                                                        val materialButton2 = binding7.closeButton as MaterialButton
                                                        materialButton2.setOnClickListener(DetailsClickListener(this, 1))
                                                    }
                                                    val binding8 = this.binding
                                                    if (binding8 != null) {
                                                        val materialButton3 = binding8.cancelButton as MaterialButton
                                                        materialButton3.setOnClickListener(DetailsClickListener(this, 2))
                                                    }
                                                    val binding9 = this.binding
                                                    if (binding9 != null) {
                                                        val materialButton4 = binding9.moreButton as MaterialButton
                                                        // The more button gets an ActionClickListener that
                                                        // is built without a reference to this fragment.
                                                        materialButton4.setOnClickListener(ActionClickListener(8))
                                                    }
                                                    val binding10 = this.binding
                                                    // The binding's root is the view the fragment
                                                    // displays.
                                                    return if (binding10 != null) binding10.rootLayout as ConstraintLayout else null
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its resource name for the message.
        val name = inflate.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".concat(name))
    }

    override fun onDestroyView() {
        // The binding is cleared before the superclass tears down the view, so no later call finds
        // stale views through it.
        this.binding = null
        super.onDestroyView()
    }
}
