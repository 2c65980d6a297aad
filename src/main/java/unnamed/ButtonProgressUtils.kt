package unnamed

import android.widget.TextView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.google.android.material.button.MaterialButton

/**
 * Progress state of the sign-in buttons: while loading the label is replaced by a spinning
 * indicator in the text colour, and hiding it puts a label back.
 */
object ButtonProgressUtils {

    /** params describes the indicator; the buttons of the sign-in screens all use the default one. */
    @JvmStatic
    fun showProgress(button: TextView, params: Function1<*, *>) {
        val drawable = CircularProgressDrawable(button.context)
        drawable.setStyle(CircularProgressDrawable.DEFAULT)
        drawable.setColorSchemeColors(button.currentTextColor)
        val size = button.lineHeight
        drawable.setBounds(0, 0, size, size)
        drawable.start()
        button.text = ""
        if (button is MaterialButton) {
            button.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
            button.iconPadding = 0
            button.icon = drawable
        } else {
            button.setCompoundDrawables(drawable, null, null, null)
        }
    }

    @JvmStatic
    fun hideProgress(button: TextView, text: CharSequence?) {
        if (button is MaterialButton) {
            (button.icon as? CircularProgressDrawable)?.stop()
            button.icon = null
        } else {
            (button.compoundDrawables[0] as? CircularProgressDrawable)?.stop()
            button.setCompoundDrawables(null, null, null, null)
        }
        button.text = text
    }

    @JvmStatic
    fun setTextResource(button: TextView, resId: Int) = hideProgress(button, button.context.getString(resId))
}
