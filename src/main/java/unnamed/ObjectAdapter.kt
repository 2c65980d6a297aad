/*
 * Wraps one delegate whose role is chosen by a numeric kind, and passes fragment visibility
 * changes to fragments that implement VisibilityAwareScreen. The three fragment methods require
 * delegate to be a Fragment. dispatchScreenVisibility reaches the fragment and its direct children
 * with no hidden checks. The two notify methods reach only the fragment itself, and only while
 * neither it nor its parent is hidden.
 */
package unnamed

import androidx.fragment.app.Fragment

/**
 * [kind] selects which role [delegate] serves: kind 0 hands a fragment's shown and hidden changes
 * to it and its child fragments, kind 28 holds the options availability helper. The library roles
 * are in ObjectAdapterInternals.
 */
open class ObjectAdapter private constructor(
    val kind: Int,
    var delegate: Any?
) {

    /**
     * Same as the private constructor with the arguments swapped, for callers that pass the
     * delegate first.
     */
    constructor(delegate: Any?, kind: Int) : this(kind, delegate)

    constructor(fragment: Fragment) : this(0, fragment)

    constructor(optionsAvailabilityHelper: OptionsAvailability) : this(28, optionsAvailabilityHelper)

    /** Notifies the fragment and its direct children when they become visible or hidden. */
    fun dispatchScreenVisibility(visible: Boolean) {
        val fragment = delegate as Fragment
        if (visible) {
            val screen = if (fragment is VisibilityAwareScreen) fragment else null
            if (screen != null) {
                screen.onScreenVisible()
            }
            // Only direct children are visited, so grandchildren get no callback from here.
            val list = fragment.childFragmentManager.fragments
            for (child in list) {
                val childScreen = if (child is VisibilityAwareScreen) child else null
                if (childScreen != null) {
                    childScreen.onScreenVisible()
                }
            }
        } else {
            val screen = if (fragment is VisibilityAwareScreen) fragment else null
            if (screen != null) {
                screen.onScreenHidden()
            }
            val list = fragment.childFragmentManager.fragments
            for (child in list) {
                val childScreen = if (child is VisibilityAwareScreen) child else null
                if (childScreen != null) {
                    childScreen.onScreenHidden()
                }
            }
        }
    }

    fun notifyHiddenIfShown() {
        val fragment = delegate as Fragment
        if (!fragment.isHidden) {
            // A child fragment is notified only while its parent is shown; a top-level fragment
            // skips this check.
            if (fragment.parentFragment != null) {
                val parentFragment = fragment.parentFragment
                if (parentFragment == null || parentFragment.isHidden) {
                    return
                }
            }
            val screen = if (fragment is VisibilityAwareScreen) fragment else null
            if (screen != null) {
                screen.onScreenHidden()
            }
        }
    }

    /**
     * Mirrors notifyHiddenIfShown but calls onScreenVisible.
     */
    fun notifyVisibleIfShown() {
        val fragment = delegate as Fragment
        if (!fragment.isHidden) {
            if (fragment.parentFragment != null) {
                val parentFragment = fragment.parentFragment
                if (parentFragment == null || parentFragment.isHidden) {
                    return
                }
            }
            val screen = if (fragment is VisibilityAwareScreen) fragment else null
            if (screen != null) {
                screen.onScreenVisible()
            }
        }
    }
}
