/*
 * Runs one of four actions on click, picked by the actionType fixed at construction: 0 clears the
 * owner's network crypto key, 1 turns AES off and records when, 2 launches
 * NearestCarsRequestContinuation in the app-wide scope, and any other value launches
 * StartupCoroutine in the owner's scope.
 */
package unnamed

import android.view.View

class ActionClickListener3(
    private val owner: StartupManager,
    private val actionType: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (actionType) {
            0 -> {
                owner.networkCrypto.clearKey()
            }
            1 -> {
                owner.networkCrypto.aesEnabled = false
                owner.networkCrypto.disabledAt = System.currentTimeMillis()
            }
            2 -> {
                CoroutineLauncher.launch(AppScope.instance, null, null, NearestCarsRequestContinuation(owner))
            }
            else -> {
                CoroutineLauncher.launch(owner.scope, null, null, StartupCoroutine(owner))
            }
        }
    }
}
