package unnamed

abstract class BatteryNotLowConstants {
    companion object {
        /**
         * Computed once when the class is first used.
         */
        @JvmField
        val TAG: String = Analytics.tagWithPrefix("BatteryNotLowTracker")
    }
}
