package unnamed

import androidx.viewbinding.ViewBinding
import android.app.Dialog
import android.content.Context
import android.telephony.PhoneNumberFormattingTextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.view.inputmethod.InputMethodManager
import androidx.core.widget.doAfterTextChanged
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.seltetia.cydera.R

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.util.HashMap

import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView

/**
 * Shared holder that serves as a view binding and as the phone picker dialog; [kind] selects
 * which role the fields play.
 */
public class PhonePickerDialog : ViewBinding {
  @JvmField
  public val kind: Int

  @JvmField
  public var root: Any? = null

  @JvmField
  public var code: Any? = null

  @JvmField
  public var uptimeMillis: Any? = null

  @JvmField
  public var payload: Any? = null

  @JvmField
  public var eventMillis: Any? = null

  @JvmField
  public var autoMetadata: Any? = null

  @JvmField
  public var productId: Any? = null

  @JvmField
  public var pseudonymousId: Any? = null

  @JvmField
  public var experimentIdsClear: Any? = null

  @JvmField
  public var experimentIdsEncrypted: Any? = null

  /** The event-builder role (kind 5); its methods are in PhonePickerDialogInternals.kt. */
  public constructor() {
    kind = 5
  }

  /** Binding role (kind 3, the city search screen): the views by name. */
  public val searchInput: Any? get() = payload
  public val progressView: Any? get() = uptimeMillis
  public val messageBox: Any? get() = autoMetadata
  public val recyclerView: Any? get() = if (kind == 9) experimentIdsClear else pseudonymousId
  public val toolbar: Any? get() = if (kind == 4) uptimeMillis else experimentIdsClear
  public val titleView: Any? get() = experimentIdsEncrypted
  public val viewContentParent: Any? get() = code

  /**
   * Binding role (kind 10, the personal account page of the payment settings, and kind 6, the
   * tariff card): the views by the names those callers give them; each caller casts to its own
   * view type.
   */
  public val pickPhone: Any? get() = code
  public val repository: Any? get() = payload
  public val analytics: Any? get() = eventMillis
  public val clock: Any? get() = uptimeMillis
  public val dialogHolder: Any? get() = autoMetadata
  public val phoneLayout: Any? get() = productId
  public val phoneInput: Any? get() = pseudonymousId
  public val secondaryInput: Any? get() = experimentIdsClear
  public val extra: Any? get() = experimentIdsEncrypted

  /** Binding role (kind 9, the truck tariff page): the filter chip groups, page tabs and hint. */
  public val heightChips: Any? get() = code
  public val lengthChips: Any? get() = payload
  public val liftingChips: Any? get() = eventMillis
  public val passengersChips: Any? get() = uptimeMillis
  public val radioGroup: Any? get() = productId
  public val hintText: Any? get() = experimentIdsEncrypted

  /** Binding role (kind 4, the site promotion details screen): the views by name. */
  public val link: Any? get() = payload
  public val image: Any? get() = eventMillis
  public val description: Any? get() = pseudonymousId
  public val title: Any? get() = experimentIdsEncrypted

  /**
   * Any kind without its own branch, including 0 and 5, falls through to the FrameLayout cast.
   */
  public override fun getRoot(): View = when (kind) {
    1 -> (root as FrameLayout)
    2 -> (root as ConstraintLayout)
    3 -> (root as FrameLayout)
    4 -> (root as FrameLayout)
    6 -> (root as MaterialCardView)
    7 -> (root as LinearLayout)
    8 -> (root as CardView)
    9 -> (root as ConstraintLayout)
    10 -> (root as ConstraintLayout)
    else -> (root as FrameLayout)
  }

  /**
   * Positional binding constructor: each view goes to the field in the same position, and rootKind
   * selects the cast used by getRoot.
   */
  public constructor(
    group: ViewGroup?,
    view: View?,
    view1: View?,
    view2: View?,
    view3: View?,
    view4: View?,
    view5: View?,
    view6: View?,
    extra: Any?,
    view7: View?,
    rootKind: Int
  ) {
    kind = rootKind
    root = group
    code = view
    payload = view1
    eventMillis = view2
    uptimeMillis = view3
    autoMetadata = view4
    productId = view5
    pseudonymousId = view6
    experimentIdsClear = extra
    experimentIdsEncrypted = view7
  }

  public constructor(
    layout: FrameLayout?,
    view: View?,
    view1: View?,
    view2: View?,
    progressView: CircularProgressView?,
    group: ViewGroup?,
    recyclerView: RecyclerView?,
    inputLayout: TextInputLayout?,
    group1: ViewGroup?,
    titleView: AppCompatTextView?,
    rootKind: Int
  ) {
    kind = rootKind
    root = layout
    code = view
    payload = view1
    eventMillis = view2
    uptimeMillis = progressView
    // Unlike the parameter order, productId receives the input layout and pseudonymousId the
    // recycler view.
    autoMetadata = group
    pseudonymousId = recyclerView
    productId = inputLayout
    experimentIdsClear = group1
    experimentIdsEncrypted = titleView
  }

  /**
   * Dialog role (kind 0): adding a member to the family account (set_family_child). root holds
   * the context, code the contact-pick action, uptimeMillis the
   * scope and payload the family service. autoMetadata holds the built dialog, eventMillis the
   * phone's input layout, and pseudonymousId and experimentIdsClear the phone and name inputs.
   */
  public constructor(context: Context, pick_phone: () -> Unit, on_added: () -> Unit) {
    kind = 0
    root = context
    code = pick_phone
    uptimeMillis = CoroutineScopes.create()
    trackObject(context, this)
    val graph: AppComponent = ComponentHolder.getAppComponent()
    payload = graph.provideRatingsInteractor.get() as RatingsRepository
    val holder = AppAlertDialog(context)
    val builder = DialogBuilder(holder, 4)
    builder.setTitle(2131886629)
    builder.setView(2131493099)
    builder.setPositiveButton(2131886144) { _, _ -> addMember(on_added) }
    builder.setNegativeButton(2131886176) { _, _ -> addMemberDialog?.dismiss() }
    // Set on the holder before build() runs.
    holder.cancelable = false
    val built: AppAlertDialog = builder.build()
    autoMetadata = built
    val dialog: Dialog? = built.dialog
    val layout: TextInputLayout?
    if (dialog != null) {
      layout = dialog.findViewById<TextInputLayout>(2131297599)
    } else {
      layout = null
    }
    eventMillis = layout
    // The layout's end icon opens the contact picker.
    layout?.setEndIconOnClickListener { pick_phone() }
    val phoneDialog: Dialog? = built.dialog
    val phoneInput: TextView?
    if (phoneDialog != null) {
      phoneInput = phoneDialog.findViewById<EditText>(2131297364)
    } else {
      phoneInput = null
    }
    pseudonymousId = phoneInput
    val nameDialog: Dialog? = built.dialog
    experimentIdsClear = if (nameDialog != null) nameDialog.findViewById<EditText>(2131297359) else null
    if (phoneInput != null) {
      // The formatting watcher is added first, so it is notified before the change watcher on
      // every edit.
      phoneInput.addTextChangedListener(PhoneNumberFormattingTextWatcher())
    }
    // A new edit clears the error of the last attempt.
    phoneInput?.doAfterTextChanged { (eventMillis as TextInputLayout?)?.error = null }
  }

  /** Dialog role: the phone and name inputs, and the dialog itself. */
  public val phoneField: EditText? get() = pseudonymousId as EditText?
  public val nameField: EditText? get() = experimentIdsClear as EditText?
  public val addMemberDialog: AppAlertDialog? get() = autoMetadata as AppAlertDialog?

  /** Dialog role: focuses the phone input and opens the keyboard for it. */
  public fun showKeyboardForPhoneInput() {
    val input = phoneField ?: return
    input.requestFocus()
    val manager = (root as Context).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    manager?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
  }

  /**
   * Dialog role: a valid phone is sent with the name; on success the dialog closes and on_added
   * runs, otherwise the error shows under the phone input.
   */
  private fun addMember(onAdded: () -> Unit) {
    val context = root as Context
    val phone = phoneField?.text?.toString().orEmpty()
    val name = nameField?.text?.toString()?.trim().orEmpty()
    val layout = eventMillis as TextInputLayout?
    if (!PhoneNumberFormatter.isValidNumber(phone)) {
      layout?.error = context.getString(R.string.text_phone_error)
      return
    }
    val family = payload as RatingsRepository
    (uptimeMillis as CoroutineScope).launch {
      val result = family.repository.addFamilyChild(phone, name)
      if (result.isOk()) {
        addMemberDialog?.dismiss()
        onAdded()
      } else {
        layout?.error = result.error?.message?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.text_phone_error)
      }
    }
  }

  public companion object {
    /**
     * Inflates the layout without a parent and binds its required child views.
     */
    @JvmStatic
    public fun inflate(inflater: LayoutInflater): PhonePickerDialog {
      // The lookups run in a fixed order and each one updates id first, so the exception below
      // names the first child that is missing, not the last one tried.
      val view: View = inflater.inflate(2131492928, null, false)
      var id = 2131297309
      val layout = ViewFinder.findChild(view, 2131297309) as ConstraintLayout?
      if (layout != null) {
        id = 2131297344
        val text = ViewFinder.findChild(view, 2131297344) as TextInputEditText?
        if (text != null) {
          id = 2131297386
          val view1: View? = ViewFinder.findChild(view, 2131297386)
          if (view1 != null) {
            id = 2131297449
            val progressView = ViewFinder.findChild(view, 2131297449) as CircularProgressView?
            if (progressView != null) {
              id = 2131297457
              val box = ViewFinder.findChild(view, 2131297457) as MMessageBox?
              if (box != null) {
                id = 2131297535
                val recyclerView = ViewFinder.findChild(view, 2131297535) as RecyclerView?
                if (recyclerView != null) {
                  id = 2131297587
                  val inputLayout = ViewFinder.findChild(view, 2131297587) as TextInputLayout?
                  if (inputLayout != null) {
                    id = 2131297605
                    val toolbar = ViewFinder.findChild(view, 2131297605) as Toolbar?
                    if (toolbar != null) {
                      id = 2131297645
                      val titleView = ViewFinder.findChild(view, 2131297645) as AppCompatTextView?
                      if (titleView != null) {
                        // The inflated root must be a FrameLayout; any other type fails this cast.
                        return PhonePickerDialog(view as FrameLayout, layout, text, view1,
                            progressView, box, recyclerView, inputLayout, toolbar, titleView, 3)
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      val missingId: String = view.resources.getResourceName(id)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
  }
}
