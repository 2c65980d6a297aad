package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import ru.seltetia.cydera.ui.fragment.ProfileMenuFragment

/** Listeners of the profile menu's promo-code input; kind is the slot the fragment gives them. */

/** Focusing the promo input opens the list of the user's codes. */
class FocusChangeListener(private val fragment: ProfileMenuFragment, private val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) fragment.showPromoPopup()
    }
}

/**
 * Typing switches the action button: an empty input offers the drop-down, the applied code offers
 * clearing, and any other text offers adding it.
 */
class TextChangeListener(private val fragment: ProfileMenuFragment, private val kind: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val button = fragment.promoActionButton ?: return
        val text = s?.toString().orEmpty()
        button.tag = when {
            text.isEmpty() -> "PROMO_ACTION_DROP_DOWN"
            text == PreparingOrderInteractorImpl.bookingState.promoCode -> "PROMO_ACTION_CLEAR"
            else -> "PROMO_ACTION_ADD"
        }
        fragment.updatePromoActionIcon()
    }
}

/** The promo popup is placed at fixed screen coordinates, so scrolling the menu closes it. */
class ScrollChangeListener(private val fragment: ProfileMenuFragment, private val kind: Int) : View.OnScrollChangeListener {
    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (scrollY != oldScrollY) fragment.dismissPromoPopup()
    }
}
