/*
 * Adapts a PhotoPicker or a FunctionDispatcher into an ActivityResultCallback, with kind choosing
 * the route. Kinds 0 and 1 cast the result to ActivityResult and pass it to
 * PhotoPicker.onActivityResult with the stored picker; any other kind hands the raw value to the
 * dispatcher. equals and hashCode both go through the function delegate, so adapters compare by
 * what they call rather than by identity.
 */
package unnamed

import androidx.activity.result.ActivityResultCallback
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl

class ActivityResultCallbackAdapter : ActivityResultCallback<Any?>, FunctionAdapter {
    private val kind: Int
    private val target: Any?

    constructor(target: FunctionDispatcher) {
        kind = 2
        this.target = target
    }

    /**
     * kind must be 0 or 1 here; any other value sends the picker to the FunctionDispatcher cast,
     * which throws ClassCastException.
     */
    constructor(target: PhotoPicker, kind: Int) {
        this.kind = kind
        this.target = target
    }

    override fun onActivityResult(o: Any?) {
        val n: ActivityResult
        when (kind) {
            0 -> {
                n = o as ActivityResult
                PhotoPicker.onActivityResult(target as PhotoPicker, n)
            }
            1 -> {
                n = o as ActivityResult
                PhotoPicker.onActivityResult(target as PhotoPicker, n)
            }
            else -> {
                (target as FunctionDispatcher).invoke(o)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return when (kind) {
            0 -> other is ActivityResultCallback<*> && other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()
            1 -> other is ActivityResultCallback<*> && other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()
            else -> other is ActivityResultCallback<*> && other is FunctionAdapter &&
                (target as FunctionDispatcher) == other.getFunctionDelegate()
        }
    }

    override fun getFunctionDelegate(): Function<*> {
        return when (kind) {
            // A new reference bound to the picker is built on each call, naming onActivityResult
            // with one parameter and its JVM signature.
            0 -> FunctionReferenceImpl(
                1,
                target as PhotoPicker,
                PhotoPicker::class.java,
                "onActivityResult",
                "onActivityResult(Landroidx/activity/result/ActivityResult;)V",
                0
            )
            1 -> FunctionReferenceImpl(
                1,
                target as PhotoPicker,
                PhotoPicker::class.java,
                "onActivityResult",
                "onActivityResult(Landroidx/activity/result/ActivityResult;)V",
                0
            )
            else -> target as FunctionDispatcher
        }
    }

    override fun hashCode(): Int {
        return when (kind) {
            0 -> getFunctionDelegate().hashCode()
            1 -> getFunctionDelegate().hashCode()
            else -> (target as FunctionDispatcher).hashCode()
        }
    }
}
