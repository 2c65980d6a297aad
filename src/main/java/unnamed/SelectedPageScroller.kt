package unnamed

import android.view.View
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.RadioGroup
import androidx.fragment.app.Fragment

/**
 * Scrolls the truck tariff page's tabs to the current page once the new buttons are laid out. It
 * runs once and then unregisters itself; a page with no button, or no scroll view, scrolls nothing.
 * page is the FilterType that the page's button carries as its tag.
 */
class SelectedPageScroller(
    val radioGroup: RadioGroup,
    val page: Any,
    val fragment: Fragment,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        radioGroup.viewTreeObserver.removeOnPreDrawListener(this)
        val button = radioGroup.findViewWithTag<View>(page) ?: return true
        // The tabs' scroll view (2131297484) of the page's layout.
        val scrollView = fragment.view?.findViewById<HorizontalScrollView>(2131297484)
        scrollView?.smoothScrollTo(button.left, 0)
        return true
    }
}
