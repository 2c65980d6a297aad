/*
 * When run, reports a finished transition by calling operation.c(fragment). It first writes a
 * verbose FragmentManager log line when y.L(2) returns true.
 */
package unnamed

import android.util.Log

class TransitionCompletionRunnable(val operation: androidx.fragment.app.E, val fragment: androidx.fragment.app.g, val kind: Int) : Runnable {

    override fun run() {
        // Kind 0 and every other value run identical steps, so kind does not change the outcome.
        when (this.kind) {
            0 -> {
                val operation = this.operation
                val fragment = this.fragment
                if (androidx.fragment.app.y.L(2)) {
                    Log.v("FragmentManager", "Transition for operation $operation has completed")
                }
                operation.c(fragment)
            }
            else -> {
                val operation2 = this.operation
                val fragment2 = this.fragment
                if (androidx.fragment.app.y.L(2)) {
                    Log.v("FragmentManager", "Transition for operation $operation2 has completed")
                }
                operation2.c(fragment2)
            }
        }
    }
}
