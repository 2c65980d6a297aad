package unnamed

import androidx.activity.ComponentActivity

/**
 * Hands a cancel screen's view model its owner: kind 0 the activity's ViewModelStore, any other
 * kind the activity's default CreationExtras.
 */
class CancelOrderOwnerProducer<T>(private val activity: ComponentActivity, private val kind: Int) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (kind) {
        0 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    } as T
}
