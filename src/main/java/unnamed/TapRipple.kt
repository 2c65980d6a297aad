package unnamed

/**
 * A touch ripple on a segmented control: the segment it started on and when, in epoch millis.
 */
class TapRipple(val index: Int, val time: Long)
