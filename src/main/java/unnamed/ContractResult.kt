package unnamed

import androidx.activity.result.contract.ActivityResultContract

/** A contract's result known without starting an activity (IntentContract.buildExtras). */
typealias ContractResult = ActivityResultContract.SynchronousResult<Any?>
