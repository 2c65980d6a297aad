/*
 * Checks a wl1 item in the way chosen by mode b and exposes the paired value c through d(). The bk
 * constructors fix (b, c) at (0, 6), (1, 5) and (4, 9), told apart only by the type of the extra
 * argument. The cC constructor takes b directly.
 */
package unnamed

import android.os.Build

internal class ak : Vh {

    @JvmField
    val b: Int

    @JvmField
    val c: Int

    constructor(tracker: bk) : super(tracker) {
        b = 0
        c = 6
    }

    constructor(tracker: bk, dummy: Byte) : super(tracker) {
        b = 1
        c = 5
    }

    constructor(tracker: bk, dummy: Char) : super(tracker) {
        b = 4
        c = 9
    }

    constructor(tracker: cC, type: Int) : super(tracker) {
        b = type
        c = 7
    }

    override fun d(): Int {
        return c
    }

    override fun c(workSpec: wl1): Boolean {
        return when (b) {
            0 -> workSpec.j.c
            1 -> workSpec.j.e
            2 -> workSpec.j.a == tr0.CONNECTED
            3 -> {
                val type = workSpec.j.a
                // TEMPORARILY_UNMETERED counts only from SDK 30.
                type == tr0.UNMETERED || (Build.VERSION.SDK_INT >= 30 && type == tr0.TEMPORARILY_UNMETERED)
            }
            else -> workSpec.j.f
        }
    }

    override fun e(value: Any?): Boolean {
        return when (b) {
            2 -> {
                val state = value as nr0
                if (Build.VERSION.SDK_INT >= 26) {
                    // From SDK 26, either flag being false gives true. Earlier versions check only
                    // a.
                    !state.a || !state.b
                } else {
                    !state.a
                }
            }
            3 -> {
                val state = (value as nr0)
                !state.a || state.c
            }
            else -> !(value as Boolean)
        }
    }
}
