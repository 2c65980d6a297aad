package unnamed

import android.view.inputmethod.EditorInfo
import android.widget.TextView
import ru.seltetia.cydera.ui.screens.auth.SigninPasswordFragment

/** The keyboard's done action of the sign-in code and password fields submits the code. */
class EditorActionHandler(private val fragment: SigninPasswordFragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: android.view.KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_DONE) return false
        fragment.submitCode()
        return true
    }
}
