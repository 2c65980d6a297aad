/*
 * Pairs a text with the Calendar time it belongs to.
 */
package unnamed

import java.util.Calendar

class TimedText(val time: Calendar, val text: String)
