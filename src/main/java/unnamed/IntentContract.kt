package unnamed

import android.content.Context
import android.content.Intent

abstract class IntentContract {

    abstract fun buildIntent(context: Context, input: Any?): Intent

    /**
     * Returns null by default; subclasses may override it to supply a ContractResult.
     */
    open fun buildExtras(context: Context, input: Any?): ContractResult? {
        return null
    }

    abstract fun parseResult(intent: Intent?, resultCode: Int): Any?
}
