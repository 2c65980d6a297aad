/*
 * Handles taps on the about-app screen. Action 0 counts quick taps and opens the admin screen for
 * privileged users; any other action logs an analytics event and opens the license agreements
 * screen. Tap time and count are kept on the activity in pendingId and mode, so they carry over
 * from one click to the next.
 */
package unnamed

import android.content.Intent
import android.view.View
import android.widget.Toast
import ru.seltetia.cydera.ui.activities.AboutAppActivity
import ru.seltetia.cydera.ui.activities.LicenseAgreementsActivity
import ru.seltetia.cydera.ui.screens.admin.AdminActivity

internal class AboutAppClickListener(
    private val activity: AboutAppActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when(action) {
            0 -> {
                val scope = activity.scope

                // A tap extends the streak if it is the first one (pendingId is -1) or comes
                // within 500 ms of the last tap. A slower tap resets mode to 0. For example, from
                // mode 0, five taps each under 500 ms apart reach mode 5.
                if (activity.pendingId == -1L || System.currentTimeMillis() - activity.pendingId < 500L) {
                    activity.mode++
                } else {
                    activity.mode = 0
                }

                activity.pendingId = System.currentTimeMillis()

                if (FlagInteractorHolder.interactor.isPrivileged()) {
                    activity.startActivity(Intent(activity, AdminActivity::class.java))
                } else if (activity.mode >= 5) {
                    // Reached only by a non-privileged user after the streak reaches 5. Mode is
                    // then reset, so a new streak has to start from zero.
                    Toast.makeText(activity, "¯\\_(ツ)_/¯", Toast.LENGTH_SHORT).show()

                    activity.mode = 0

                    // Each flag is set before its coroutine starts and is never cleared here. Each
                    // coroutine therefore starts at most once per activity instance.
                    if (!activity.isFirstLaunch) {
                        activity.isFirstLaunch = true
                        CoroutineLauncher.launch(scope, null, null, StartupLambda(), 3)
                    }

                    if (!activity.isReady) {
                        activity.isReady = true
                        CoroutineLauncher.launch(scope, null, null, { restartAppCoroutine(activity) }, 3)
                    }
                }
            }
            else -> {
                with(AnalyticsWrapper) { activity.trackOpenLicence() }
                activity.startActivity(Intent(activity, LicenseAgreementsActivity::class.java))
            }
        }
    }
}
