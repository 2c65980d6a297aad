package unnamed

import java.util.Locale

/** Countdown text of the sign-in resend button. */
object CountdownFormatter {

    /** Minutes and seconds, e.g. 75 gives "01:15" and 9 gives "00:09". */
    @JvmStatic
    fun formatSeconds(seconds: Int): String =
        String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
}
