/*
 * Static holder with two shared fields, created once with the class, and a helper that applies one
 * visibility value to every view in a list.
 */
package unnamed

import android.view.View

abstract class H10 {

    companion object {
        @JvmField
        val a: M10 = M10()

        /**
         * Instantiated reflectively; null when the instance cannot be created.
         */
        @JvmField
        val b: N10? = try {
            // Any exception from the reflective construction or from the cast leaves b null, so
            // callers must handle null.
            S10::class.java.getDeclaredConstructor().newInstance() as N10
        } catch (e: Exception) {
            null
        }

        @JvmStatic
        fun a(
            views: java.util.ArrayList<View>,
            visibility: Int
        ) {
            for (view in views) {
                view.visibility = visibility
            }
        }

    }

}
