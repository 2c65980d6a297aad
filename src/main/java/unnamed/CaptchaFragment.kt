/*
 * Builds a captcha dialog that cannot be cancelled and routes its input to the given callbacks.
 * The constructor stores the callbacks and builds the dialog from the captcha_dialog layout with a
 * close button and an optional robo-call button. It then looks up the image, send button, input
 * and title views and attaches click, text-change and editor-action listeners that refer back to
 * this object. validateAndSubmit passes non-empty input to onSend and otherwise shows an error on
 * the input layout.
 */
package unnamed

import android.content.Context
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.R

/**
 * Holds the captcha dialog.
 */
class CaptchaFragment {
  /**
   * Fields are typed Any? and cast back to Context, function or view types at the point of use.
   */
  val context: Any?
  val onSend: Any?
  val onRequestRoboCall: Any?
  val onRefreshImage: Any?
  var dialog: Any? = null
  val imageView: Any?
  val sendButton: Any?
  val inputLayout: Any?
  val inputField: Any?
  val titleView: Any?

  var clipEnabled = false

  /**
   * When null or empty, validateAndSubmit shows the must_not_be_empty string instead.
   */
  var errorMessage: Any? = null

  constructor(
    context: Context, showPositiveButton: Boolean,
    onSend: (String) -> Unit,
    onRequestRoboCall: () -> Unit,
    onRefreshImage: () -> Unit
  ) {
    this.context = context
    this.onSend = onSend
    this.onRequestRoboCall = onRequestRoboCall
    this.onRefreshImage = onRefreshImage
    trackObject(context, this)
    if (dialog == null) {
      val httpDataSourceBuilder = AppAlertDialog(context)
      val dialogBuilder = TypedWrapper(httpDataSourceBuilder, 4)
      dialogBuilder.setButtonText(R.string.phone_input_dialog_send_code)
      dialogBuilder.inflateCustomView(R.layout.captcha_dialog)
      dialogBuilder.setNegativeButton(R.string.phone_input_dialog_close, CaptchaDialogAction(this, 1))
      // Neither the back key nor a tap outside cancels the dialog (createDialog applies the flag
      // to both).
      httpDataSourceBuilder.cancelable = false
      if (showPositiveButton) {
        // The robo-call button exists only when showPositiveButton is true.
        dialogBuilder.setPositiveButton(R.string.phone_input_dialog_robo_call, CaptchaDialogAction(this, 2))
      }
      dialog = dialogBuilder.buildDialog()
    }
    // Each lookup is null-safe: without a built dialog, every view field stays null and the
    // listener calls below do nothing.
    val dialog = (this.dialog as AppAlertDialog?)?.dialog
    imageView = dialog?.findViewById<ImageView?>(R.id.image)
    sendButton = dialog?.findViewById<View?>(R.id.send)
    inputLayout = dialog?.findViewById<TextInputLayout?>(R.id.inputView)
    inputField = dialog?.findViewById<EditText?>(R.id.input)
    titleView = dialog?.findViewById<TextView?>(R.id.title)
    (sendButton as View?)?.setOnClickListener(ClickDispatcher4(this, 11))
    (inputField as TextView?)?.addTextChangedListener(PhoneTextWatcher(this, 1))
    (inputField as TextView?)?.setOnEditorActionListener(EditorActionListener(this, 1))
  }

  fun validateAndSubmit() {
    var input: String? = (inputField as EditText?)?.text?.toString()
    // Null or empty text never reaches onSend; an empty field instead puts an error on the input
    // layout.
    if (input != null && input.length != 0) {
      (onSend as (String) -> Unit).invoke(input)
    } else {
      val inputLayout = this.inputLayout as TextInputLayout?
      if (inputLayout != null) {
        val errorMessage = this.errorMessage as String?
        inputLayout.setError(
          if (errorMessage != null && errorMessage.length != 0) errorMessage
          else (context as Context).getString(R.string.must_not_be_empty)
        )
      }
    }
  }

}
