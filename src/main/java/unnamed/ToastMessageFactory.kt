/*
 * Builds TaskConfig toast messages that show once for 5000 ms, stamped with the current time. The
 * icon variant uses the success text, background and stroke colors and carries the icon resource
 * as key. The default variant uses the plain toast colors and no key.
 */
package unnamed

import android.content.Context
import ru.seltetia.cydera.R

class ToastMessageFactory(val context: Context) {
    /** The same message, as the order details' passport load builds it. */
    fun create(text: String, iconResource: String?): TaskConfig = createMessageWithIcon(text, iconResource)

    fun createMessageWithIcon(
        text: String,
        iconResource: String?
    ): TaskConfig {
        // Text, background and stroke color ints fill maxRetries, timeoutSec and backoffSec in
        // that order. Each one is resolved through context.getColor on every call.
        return TaskConfig(
            id = null,
            tag = text,
            priority = MessageStyle.DEFAULT,
            lifetime = DisplayTiming(
                type = DisplayDuration.SINGLE_TIME,
                lifetimeMillis = 5000L,
                durationMillis = 5000L,
                createdAtMillis = System.currentTimeMillis()
            ),
            maxRetries = context.getColor(R.color.toastTextSuccess),
            timeoutSec = context.getColor(R.color.toastBackgroundSuccess),
            backoffSec = context.getColor(R.color.toastStrokeSuccess),
            key = iconResource
        )
    }

    /**
     * Uses the same timing as createMessageWithIcon but with the neutral toast colors and a null
     * key.
     */
    fun createDefaultMessage(text: String): TaskConfig {
        return TaskConfig(
            id = null,
            tag = text,
            priority = MessageStyle.DEFAULT,
            lifetime = DisplayTiming(
                type = DisplayDuration.SINGLE_TIME,
                lifetimeMillis = 5000L,
                durationMillis = 5000L,
                createdAtMillis = System.currentTimeMillis()
            ),
            maxRetries = context.getColor(R.color.toastText),
            timeoutSec = context.getColor(R.color.toastBackground),
            backoffSec = context.getColor(R.color.toastStroke),
            key = null
        )
    }
}
