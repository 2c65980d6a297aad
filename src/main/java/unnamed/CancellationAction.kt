/*
 * Runs one of three fixed actions on two untyped arguments, chosen by kind, and the companion
 * holds one shared instance per kind. Kinds 0 and 1 take a CancellationSignal and a no-argument
 * function and pass both to CancellationCallbacks.callUnlessCancelled. They differ only in whether
 * DefaultCancellationOwner or IoCancellationOwner is read first. Any other kind fails an
 * UpdateMessage's result and ignores other messages. Every path returns Unit.
 */
package unnamed

import android.os.CancellationSignal
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda

internal class CancellationAction(arity: Int, private val kind: Int) : Lambda<Any?>(arity), (Any?, Any?) -> Any? {

    @Suppress("UNCHECKED_CAST", "UNUSED_VARIABLE")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Only 0 and 1 are matched exactly, so any other kind value takes the DataStore branch.
        when (kind) {
            0 -> {
                val signal = p1 as CancellationSignal?
                val function = p2 as () -> Unit
                // Values unused; the reads initialise the classes
                val handler = CancellationCallbacks.handler
                val code = DefaultCancellationOwner.code
                CancellationCallbacks.callUnlessCancelled(signal, function)
            }
            1 -> {
                val signal = p1 as CancellationSignal?
                val function = p2 as () -> Unit
                // Values unused; the reads initialise the classes
                val handler = CancellationCallbacks.handler
                val code = IoCancellationOwner.code
                CancellationCallbacks.callUnlessCancelled(signal, function)
            }
            else -> {
                val message = p1 as DataStoreMessage
                val error = p2 as Throwable?
                if (message is UpdateMessage) {
                    val result = message.result
                    val cause = error
                        ?: CancellationException("DataStore scope was cancelled before updateData could complete")
                    // With a null error the result still fails, with a new CancellationException,
                    // so a pending update never stays open.
                    result.completeWith(ErrorResult4(cause, false))
                }
            }
        }
        return Unit
    }

    companion object {

        @JvmField
        val SIGNAL_CANCEL_DEFAULT: CancellationAction = CancellationAction(2, 0)

        @JvmField
        val SIGNAL_CANCEL_IO: CancellationAction = CancellationAction(2, 1)

        @JvmField
        val DATA_STORE_CANCEL: CancellationAction = CancellationAction(2, 2)
    }
}
