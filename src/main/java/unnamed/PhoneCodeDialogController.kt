/*
 * Drives a non-cancelable dialog where the user types text and adds photos, then sends them by
 * mode to the order's driver, the quality service or support. setupDialog builds the dialog,
 * stores its views in the controller's fields and wires their listeners, so those fields stay null
 * until it runs. reset shows the dialog with an empty input. updateVisibility shows the list only
 * when items is non-empty and disables the add button at maxItems. init creates the PhotoPicker
 * and fetches the chat and client interactors.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.R
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch
import ru.seltetia.cydera.common.MLinearLayoutManager

class PhoneCodeDialogController(
    @JvmField val context: ActivityContext,
    controllerManager: ListenerRegistry2,
) {

    companion object {

        @JvmStatic
        fun setupDialog(controller: PhoneCodeDialogController) {
            val dialogContext = controller.context

            val dialogHolder = AppAlertDialog(dialogContext)
            val builder = TypedWrapper(dialogHolder, 4)
            // mode picks the text passed to setButtonText, so mode must be set before setupDialog
            // to take effect.
            val buttonTextRes = when (controller.mode) {
                ForgottenItemType.DRIVER -> 2131887141
                ForgottenItemType.OKK -> 2131887140
                ForgottenItemType.FORGOTTEN -> R.string.auth_service_add_subtitle
            }
            builder.setButtonText(buttonTextRes)
            builder.inflateCustomView(2131493113)
            // The negative button only closes the dialog; the positive one sends the typed text and
            // the photos to whom mode names (send).
            builder.setNegativeButton(R.string.cabinet_dialog_cancel) { controller.dismissDialog() }
            // No listener is passed here; the click is wired on secondButton after the build.
            builder.setPositiveButton(2131886176, null)
            dialogHolder.isCancelable = false
            dialogHolder.onDismissListener = PhotoActionHandler(controller, 2)
            val buildDialog = builder.buildDialog()
            // The positive button leaves the dialog open while send runs (closing it deletes the photos
            // that send uploads); send closes it once the server has answered.
            buildDialog.secondButton?.setOnClickListener { controller.send() }
            controller.dialog = buildDialog
            buildDialog.dialog?.findViewById<LinearLayout>(R.id.addCar)
            // Each lookup runs on the built dialog; a missing id leaves its field null, and the
            // safe calls below tolerate that.
            controller.inputLayout = controller.dialog?.dialog?.findViewById<TextInputLayout>(R.id.phoneTil)
            controller.inputField = controller.dialog?.dialog?.findViewById<EditText>(R.id.etAddPhone)
            controller.recyclerView = controller.dialog?.dialog?.findViewById<RecyclerView>(R.id.contactList)
            controller.confirmButton = controller.dialog?.dialog?.findViewById<View>(R.id.btnAddPhone)
            controller.adapter = RateItemsAdapter(dialogContext, PhotoActionHandler(controller, 3))
            controller.recyclerView?.layoutManager = MLinearLayoutManager(dialogContext, true)
            controller.recyclerView?.adapter = controller.adapter
            controller.confirmButton?.setOnClickListener(DispatchingClickListener(controller, 8))
            controller.inputField?.addTextChangedListener(PhoneTextWatcher(controller, 9))
            if (controller.mode == ForgottenItemType.FORGOTTEN) {
                controller.inputField?.setHint(R.string.auth_hint_phone)
            }
        }
    }

    @JvmField var dialog: AppAlertDialog? = null
    @JvmField var inputLayout: TextInputLayout? = null
    @JvmField var inputField: EditText? = null
    @JvmField var recyclerView: RecyclerView? = null
    @JvmField var confirmButton: View? = null
    @JvmField var adapter: RateItemsAdapter? = null
    @JvmField var callback: (() -> Unit)? = null
    @JvmField val scope: CoroutineScope = CoroutineScopes.create()
    @JvmField var selectedId: Long = -1
    @JvmField var selectedIndex: Int = -1
    /**
     * Read by setupDialog for its texts and hint, and by send to choose the recipient.
     */
    @JvmField var mode: ForgottenItemType = ForgottenItemType.DRIVER
    /**
     * With 7, six items leave confirmButton enabled and seven disable it (see updateVisibility).
     */
    @JvmField val maxItems: Int = 7
    @JvmField val items = arrayListOf<Any>()
    @JvmField val presenter: PhotoPicker
    @JvmField val prefs: ChatDataSources
    @JvmField val tracker: AuthSession

    init {
        presenter = PhotoPicker(
            context,
            controllerManager,
            PhotoActionHandler(this, 0),
            PhotoActionHandler(this, 1),
        )
        val appComponent = ComponentHolder.getAppComponent()
        // Both provider results are cast, so a different type fails with ClassCastException at
        // construction.
        prefs = appComponent.chatInteractorProvider.get() as ChatDataSources
        tracker = appComponent.clientInteractorProvider.get() as AuthSession
        trackObject(context, this)
    }

    fun dismissDialog() {
        dialog?.dismiss()
    }

    /**
     * The positive button: the typed text goes to the order's driver (ChatMessageSender), to the
     * quality service (sendChatMessage) or, as a lost-item report, to the order's support
     * (SendChatMessageLambda). Each of them shows its own toast and closes the dialog on success.
     */
    fun send() {
        // The text is read before launching; a missing field sends an empty string.
        val text = inputField?.text?.toString().orEmpty()
        scope.launch {
            when (mode) {
                ForgottenItemType.DRIVER -> ChatMessageSender(this@PhoneCodeDialogController, text).invoke(this)
                ForgottenItemType.OKK -> sendChatMessage(text)
                ForgottenItemType.FORGOTTEN -> SendChatMessageLambda(this@PhoneCodeDialogController, text).invoke()
            }
        }
    }

    fun reset() {
        dialog?.show()
        // Clearing the text also fires the PhoneTextWatcher attached in setupDialog.
        inputField?.setText("")
        // The 500 ms delay runs on the callback after show; a null field by then is skipped.
        AndroidUtils.runDelayed(500L) {
            // The phone input gets the focus and the keyboard once the dialog is on screen.
            inputField?.let { input ->
                input.requestFocus()
                val manager = input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                manager?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    fun updateVisibility() {
        val isEmpty = items.isEmpty()
        if (isEmpty) {
            val list = recyclerView
            if (list != null) {
                // 0 is View.VISIBLE, so visibility is only written when it changes.
                if (list.visibility == 0) {
                    recyclerView?.visibility = View.GONE
                }
            }
        } else {
            val list = recyclerView
            // A null list makes the write below a no-op.
            if (list == null || list.visibility != 0) {
                recyclerView?.visibility = View.VISIBLE
            }
        }
        val size = items.size
        confirmButton?.isEnabled = size < maxItems
    }


}
