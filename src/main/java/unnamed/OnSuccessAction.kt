package unnamed

import ru.rustore.sdk.core.tasks.OnSuccessListener

/**
 * Passes the stored value to the callback's onSuccess.
 */
class OnSuccessAction(
    val callback: OnSuccessListener<Any?>,
    val value: Any?,
    val kind: Int
) : () -> Unit {
    /**
     * Every kind value, including 0, forwards the same stored value.
     */
    override fun invoke() {
        when (kind) {
            0 -> callback.onSuccess(value)
            else -> callback.onSuccess(value)
        }
    }
}
