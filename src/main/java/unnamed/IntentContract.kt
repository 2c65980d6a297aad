/*
 * Wraps ActivityResultContract so that subclasses implement hooks with their own names; final
 * overrides route every registry call to those hooks, so subclasses cannot bypass them.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

abstract class IntentContract : ActivityResultContract<Any?, Any?>() {

    abstract fun buildIntent(context: Context, input: Any?): Intent

    /**
     * The default null means there is no synchronous result, so the registry launches the intent
     * built by buildIntent.
     */
    open fun buildExtras(context: Context, input: Any?): ContractResult? {
        return null
    }

    abstract fun parseResult(intent: Intent?, resultCode: Int): Any?

    // The contract as the activity result registry calls it.
    final override fun createIntent(context: Context, input: Any?): Intent = buildIntent(context, input)

    final override fun getSynchronousResult(context: Context, input: Any?): ContractResult? = buildExtras(context, input)

    /**
     * Only the argument order differs, because the hook takes the intent first.
     */
    final override fun parseResult(resultCode: Int, intent: Intent?): Any? = parseResult(intent, resultCode)
}
