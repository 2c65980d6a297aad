/*
 * Handles a click on one of two dialog buttons, chosen by kind. Kind 0 joins the dialog's string
 * pairs into one text and copies it to the clipboard; any other kind dismisses the dialog.
 */
package unnamed

import android.view.View

class PassportDialogButtonListener public constructor(dialog: PairListHolder, kind: Int) : View.OnClickListener {
    @JvmField
    val kind: Int

    @JvmField
    val dialog: PairListHolder

    init {
        this.kind = kind
        this.dialog = dialog
    }

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val list = dialog.items
                val transform = SwitchFunction1(10) as (Pair<String, String>) -> CharSequence
                // Uses the default ", " separator, with SwitchFunction1(10) turning each pair into
                // its text.
                val string = list.joinToString(transform = transform)
                val context = v.context
                ViewUtils.copyToClipboard(context, string)
            }
            else -> {
                dialog.dismiss()
            }
        }
    }
}
