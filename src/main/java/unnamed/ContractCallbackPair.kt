package unnamed

import androidx.activity.result.ActivityResultCallback

/**
 * Pairs an IntentContract with the ActivityResultCallback that receives its result.
 */
class ContractCallbackPair(
    val contract: IntentContract,
    val callback: ActivityResultCallback<Any?>,
)
