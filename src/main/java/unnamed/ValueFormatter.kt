package unnamed

/** Turns a WheelPicker value into the text it shows; WheelPicker.setFormatter takes one. */
interface ValueFormatter
