/*
 * Runnable on the start screen that replaces the phone sign-in step with the password step. It
 * builds a password fragment with its arguments. In one transaction it then hides the phone
 * fragment, removes any older password fragment and adds the new one to the container. Last, it
 * hides the activity content with animation.
 */
package unnamed

import android.os.Bundle
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.screens.auth.SigninPasswordFragment
import ru.seltetia.cydera.ui.screens.auth.SigninPhoneFragment
import tgf.core.auth.domain.entity.TwoStepAuthMode

internal class ShowPasswordRunnable(
    private val activity: StartActivity,
    private val phoneNumber: String,
    private val isKnownPassword: Boolean,
    private val twoStepAuthMode: TwoStepAuthMode?,
    private val codeLength: Int?
) : Runnable {

    override fun run(): Unit = activity.run {
        val fmnew = supportFragmentManager.fragments.find { it is SigninPhoneFragment }
        val f = SigninPasswordFragment().apply {
            arguments = Bundle().apply {
                putString("ARG_PHONE_NUMBER", phoneNumber)
                putBoolean("ARG_IS_KNOWN_PASSWORD", isKnownPassword)
                // Optional values are put only when present, so the fragment finds the key missing
                // rather than null.
                twoStepAuthMode?.let { putParcelable("ARG_TWO_STEP_AUTH_MODE", it) }
                codeLength?.let { putInt("ARG_CODE_LENGTH", it) }
            }
        }
        // Any earlier password fragment is removed, leaving at most one instance in the container.
        val fmoldopt = supportFragmentManager.fragments.find { it is SigninPasswordFragment }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.grad_show,
            R.anim.alpha_infinite_time,
            R.anim.grad_show,
            R.anim.alpha_infinite_time
        )
        // The phone fragment is hidden, not removed, so it stays in the fragment manager with its
        // state.
        fmnew?.let { transaction.hide(it) }
        fmoldopt?.let { transaction.remove(it) }
        transaction.add(R.id.container, f)
        // This commits even after the activity has saved its state, but the change can then be
        // lost on restore.
        transaction.commitAllowingStateLoss()
        setContentVisibility(visible = false, animate = true)
    }
}
