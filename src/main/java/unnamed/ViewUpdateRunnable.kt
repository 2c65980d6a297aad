package unnamed

import android.widget.LinearLayout

import com.google.android.material.button.MaterialButton

import ru.cydera.common.view.PhoneEditText
import ru.seltetia.cydera.ui.screens.auth.SigninPhoneFragment

/**
 * Applies an on/off flag to the target selected by kind.
 */
class ViewUpdateRunnable(val kind: Int, val target: Any?, val flag: Boolean) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val controller = target as ConnectionHolder
                val flag = flag
                // Nothing happens when the state is unchanged.
                if (controller.active != flag) {
                    controller.active = flag
                    // On activation run the pending request; on deactivation fail the waiting callback.
                    if (flag) {
                        // A request deferred while inactive runs once, on activation; its
                        // completion listener runs on the controller's executor.
                        if (controller.pending) {
                            val value = wrap(FutureAdapter.create(ControlResolver(controller.provider, 5)))
                            value.addListener(ActionRunnable(controller, 6), controller.executor)
                            controller.pending = false
                        }
                    } else {
                        CameraOperationException(
                            "The camera control has became inactive.",
                            0
                        ).also { exc ->
                            val callback = controller.callback
                            // The waiting callback is failed and cleared, so it fails only once.
                            if (callback != null) {
                                callback.fail(exc)
                                controller.callback = null
                            }
                        }
                    }
                }
            }
            1 -> {
                val callback = target as CameraSession
                val isActive = flag

                callback.isActive = isActive

                // Becoming active while state is 4 triggers a restart; deactivating only clears
                // the flag.
                if (isActive && callback.state == 4) {
                    callback.restart(false)
                }
            }
            2 -> {
                val callback = target as SigninPhoneFragment
                val blocked = flag

                (callback.binding.viewEtPhoneNumber as PhoneEditText).isEnabled = !blocked
                (callback.binding.viewLlCountryCode as LinearLayout).isEnabled = !blocked

                // While blocked, the phone input and its layout are disabled and the enter button
                // shows progress; unblocking reverses each step.
                if (blocked) {
                    ViewUtils2.showProgress(callback.binding.viewBtnContinue as MaterialButton, SwitchFunction1(19))
                    (callback.binding.viewBtnContinue as MaterialButton).isEnabled = false
                } else {
                    (callback.binding.viewBtnContinue as MaterialButton).isEnabled = true
                    ViewUtils2.hideProgress(callback.binding.viewBtnContinue as MaterialButton, callback.getString(2131886223))
                }
            }
            else -> {
                io.appmetrica.analytics.impl.nc.a(target as io.appmetrica.analytics.impl.nc, flag)
            }
        }
    }
}
