package unnamed

/** Told when a WheelPicker's scroll state changes; WheelPicker.setOnScrollListener takes one. */
interface OnScrollListener
