package unnamed

import android.os.Build

class NotRoamingConstraintController(tracker: CachedValueHolder<nr0>) : Vh<nr0>(tracker) {

    override val d: Int = 7
    override fun c(workSpec: wl1) = workSpec.j.a == tr0.NOT_ROAMING

    override fun e(value: nr0): Boolean {
        // From API N upward both value.a and value.d decide the result; below N only value.a does.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            !(value.a && value.d)
        } else {
            Logger5.get()
            !value.a
        }
    }

    companion object {
        private val TAG = Logger5.tagWithPrefix("NetworkNotRoamingCtrlr")
    }
}
