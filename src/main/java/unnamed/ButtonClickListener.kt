/*
 * Handles taps on settings buttons, with mode choosing the action. Mode 0 runs a toast task and
 * mode 1 clears the cache. Mode 2 runs an OK toast task, mode 3 copies the stored push token, and
 * any other mode sends logs. Modes 1 and the default keep their Job on the fragment. A tap while
 * that job is still active only shows a toast and starts nothing new.
 */
package unnamed

import android.view.View
import android.widget.Toast

class ButtonClickListener(val fragment: SettingsFragment, val mode: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            when (mode) {
                0 -> {
                    CoroutineLauncher.launch(fragment.mainScope, null, null, ToastOnSuccess(v), 3)
                }

                1 -> {
                    // retryJob is replaced only when it is absent or no longer active, so repeated
                    // taps never stack cache-clearing jobs from this listener.
                    val retry = fragment.retryJob
                    if (retry != null && retry.isActive) {
                        Toast.makeText(v.context, "In progress", Toast.LENGTH_SHORT).show()
                    } else {
                        fragment.retryJob = CoroutineLauncher.launch(fragment.ioScope, null, null, ClearCacheLambda(v, fragment, null), 3)
                    }
                }

                2 -> {
                    // The wrapper lambda calls ShowOkToastLambda with the coroutine scope as its
                    // first argument.
                    CoroutineLauncher.launch(fragment.mainScope, null, null, { ShowOkToastLambda(v, null).invoke(this, null) }, 3)
                }

                3 -> {
                    val currentToken = fragment.appPrefs.gcmToken
                    // Null and empty tokens both show "Empty" and leave the clipboard untouched.
                    if (!currentToken.isNullOrEmpty()) {
                        AndroidUtils.copyToClipboard(v.context, currentToken)
                        val t = "OK"
                        Toast.makeText(v.context, t, Toast.LENGTH_SHORT).show()
                    } else {
                        val t = "Empty"
                        Toast.makeText(v.context, t, Toast.LENGTH_SHORT).show()
                    }
                }

                else -> {
                    val t: String
                    val context = v.context
                    // isBound blocks sending for good and is checked before pendingJob. "Wait"
                    // only covers a send that is still running.
                    if (fragment.isBound) {
                        t = "Already sent"
                        Toast.makeText(context, t, Toast.LENGTH_SHORT).show()
                    } else {
                        val j2 = fragment.pendingJob
                        if (j2 != null && j2.isActive) {
                            t = "Wait"
                            Toast.makeText(context, t, Toast.LENGTH_SHORT).show()
                        } else {
                            fragment.pendingJob = CoroutineLauncher.launch(fragment.mainScope, null, null, SendLogsCoroutine(fragment, context), 3)
                        }
                    }
                }
            }
        }
    }
