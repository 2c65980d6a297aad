/*
 * Routes back presses to the most recently added enabled callback and falls back to fallbackOnBack
 * when none is enabled. On API 33 and above, init builds one platform callback, an animation-aware
 * one on 34 and above, which is registered with backDispatcher only while some callback is
 * enabled. updateEnabledCallbacks keeps hasEnabledCallbacks current and touches the registration
 * only when that flag flips. A set currentCallback takes precedence over the lookup and is cleared
 * by each cancel or press.
 */
package unnamed

import android.os.Build
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.annotation.RequiresApi
import kotlin.collections.ArrayDeque

class OnBackPressedHandler(
    val fallbackOnBack: Runnable,
) {
    val callbacks = ArrayDeque<OnBackPressedCallback>()
    var hasEnabledCallbacks = false

    var currentCallback: OnBackPressedCallback? = null

    var backDispatcher: OnBackInvokedDispatcher? = null
    var backCallback: OnBackInvokedCallback? = null
    var callbackRegistered = false

    init {
        if (Build.VERSION.SDK_INT >= 33) {
            backCallback = if (Build.VERSION.SDK_INT >= 34) {
                BackInvokedApi34.createOnBackAnimationCallback(
                    BackEventHandler(this, 0),
                    BackEventHandler(this, 1),
                    BackActionHandler(this, 0),
                    BackActionHandler(this, 1),
                )
            } else {
                BackInvokedApi33.createOnBackInvokedCallback(BackActionHandler(this, 2))
            }
        }
    }

    fun addCallback(
        owner: LifecycleOwner,
        onBackPressedCallback: OnBackPressedCallback,
    ) {
        val lifecycle = owner.lifecycle
        // The cast throws for any Lifecycle that is not a LifecycleRegistry; a destroyed owner
        // returns early, so no observer is created.
        if ((lifecycle as LifecycleRegistry).state == LifecycleState.DESTROYED) return
        val cancellable = OnBackPressedLifecycleObserver(this, lifecycle, onBackPressedCallback)
        onBackPressedCallback.cancellables.add(cancellable)
        updateEnabledCallbacks()
        // This is set after the initial update, so later enabled changes refresh the platform
        // registration.
        onBackPressedCallback.enabledChangedCallback = this::updateEnabledCallbacks
    }

    fun cancelBackProgress() {
        // lastOrNull searches from the end of the deque, so if A and then B were added and both
        // are enabled, B is chosen.
        val callback = currentCallback ?: callbacks.lastOrNull { it.enabled }
        currentCallback = null
        callback?.handleOnBackCancelled()
    }

    fun onBackPressed() {
        val callback = currentCallback ?: callbacks.lastOrNull { it.enabled }
        currentCallback = null
        callback?.handleBackPress() ?: fallbackOnBack.run()
    }

    fun updateEnabledCallbacks() {
        val wasEnabled = hasEnabledCallbacks
        val hasEnabled = callbacks.any { it.enabled }
        hasEnabledCallbacks = hasEnabled
        // Only a change triggers registration work, so enabling a second callback while one is
        // already enabled does nothing here.
        if (hasEnabled != wasEnabled && Build.VERSION.SDK_INT >= 33) {
            updateBackCallbackRegistration(hasEnabled)
        }
    }

    @RequiresApi(33)
    fun updateBackCallbackRegistration(hasEnabledCallbacks: Boolean) {
        // With no dispatcher or platform callback yet, nothing happens and callbackRegistered
        // stays as it is; that flag keeps register and unregister from repeating.
        val dispatcher = backDispatcher ?: return
        val callback = backCallback ?: return
        if (hasEnabledCallbacks && !callbackRegistered) {
            BackInvokedApi33.registerOnBackInvokedCallback(dispatcher, 0, callback)
            callbackRegistered = true
        } else if (!hasEnabledCallbacks && callbackRegistered) {
            BackInvokedApi33.unregisterOnBackInvokedCallback(dispatcher, callback)
            callbackRegistered = false
        }
    }
}
