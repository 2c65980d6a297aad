/*
 * Swaps the start screen's fragments according to type. Type 0 shows the existing phone sign-in
 * fragment or adds a new one, removes any password fragment and hides the content. Every other
 * type adds a loading fragment and shows the content.
 */
package unnamed

import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.fragment.LoadingFragment
import ru.seltetia.cydera.ui.screens.auth.SigninPasswordFragment
import ru.seltetia.cydera.ui.screens.auth.SigninPhoneFragment

class StartActivityAction(
    val activity: StartActivity,
    val type: Int,
) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                // Existing fragments are looked up first, so a repeat run shows the phone fragment
                // again instead of adding a second one.
                val signinPhoneFragment = activity.supportFragmentManager.fragments.find { it is SigninPhoneFragment }
                val signinPasswordFragment = activity.supportFragmentManager.fragments.find { it is SigninPasswordFragment }
                activity.supportFragmentManager.beginTransaction().apply {
                    if (signinPhoneFragment != null) {
                        show(signinPhoneFragment)
                    } else {
                        add(R.id.container, SigninPhoneFragment(), null)
                    }
                    // The password fragment is removed only when one is present.
                    if (signinPasswordFragment != null) {
                        remove(signinPasswordFragment)
                    }
                    setCustomAnimations(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left,
                        R.anim.slide_in_right,
                        R.anim.slide_out_left
                    )
                    // commitAllowingStateLoss lets this run even after the activity has saved its
                    // state, at the cost of the change being lost if that state is restored.
                    commitAllowingStateLoss()
                }
                activity.setContentVisibility(false, animate = true)
            }

            else -> {
                activity.supportFragmentManager.beginTransaction().apply {
                    setCustomAnimations(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left,
                        R.anim.slide_in_right,
                        R.anim.slide_out_left
                    )
                    // A new loading fragment is added on every such run, with no check for one
                    // already present.
                    add(R.id.container, LoadingFragment(), null)
                    commitAllowingStateLoss()
                }
                activity.setContentVisibility(true, animate = true)
            }
        }
    }
}
