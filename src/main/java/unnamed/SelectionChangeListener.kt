package unnamed

/**
 * Marks the phone formatter that a phone field consults when its selection moves; the field keeps
 * the cursor inside the formatted number.
 */
interface SelectionChangeListener
