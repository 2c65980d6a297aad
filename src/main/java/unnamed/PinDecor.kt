package unnamed

/**
 * A seasonal pin drawable: its [scale] (the label offset divisor, -1 for none) and its drawable
 * [resId].
 */
class PinDecor(val scale: Float, val resId: Int)
