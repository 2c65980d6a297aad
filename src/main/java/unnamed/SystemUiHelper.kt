package unnamed

import android.os.VibrationEffect
import android.view.View
import androidx.annotation.RequiresApi

/** Calls of API 26 (O) that the screens make behind their version check. */
@RequiresApi(26)
object SystemUiHelper {
    /** Keeps autofill off the screen's fields (the sign-in inputs fill themselves). */
    @JvmStatic
    fun configureDecorView(decorView: View) {
        decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
    }

    /** The pattern played once (no repeat). */
    @JvmStatic
    fun createWaveform(pattern: LongArray): VibrationEffect = VibrationEffect.createWaveform(pattern, -1)
}
