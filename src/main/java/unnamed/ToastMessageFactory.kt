package unnamed

import android.content.Context
import ru.seltetia.cydera.R

class ToastMessageFactory(val context: Context) {
    fun createMessageWithIcon(
        text: String,
        iconResource: String?
    ): TaskConfig {
        // Success colors and an optional icon. Shown for 5000 ms whether short or long, timed from
        // when this config is built.
        return TaskConfig(
            actionLabel = null,
            message = text,
            kind = MessageKind.DEFAULT,
            timing = DisplayTiming(
                duration = DisplayDuration.TEMPORARY,
                shortTimeMillis = 5000L,
                longTimeMillis = 5000L,
                createdAtMillis = System.currentTimeMillis()
            ),
            textColor = context.getColor(R.color.toastTextSuccess),
            backgroundColor = context.getColor(R.color.toastBackgroundSuccess),
            strokeColor = context.getColor(R.color.toastStrokeSuccess),
            iconResource = iconResource
        )
    }

    /**
     * Same timing as createMessageWithIcon, but with the default colors and never an icon.
     */
    fun createDefaultMessage(text: String): TaskConfig {
        return TaskConfig(
            actionLabel = null,
            message = text,
            kind = MessageKind.DEFAULT,
            timing = DisplayTiming(
                duration = DisplayDuration.TEMPORARY,
                shortTimeMillis = 5000L,
                longTimeMillis = 5000L,
                createdAtMillis = System.currentTimeMillis()
            ),
            textColor = context.getColor(R.color.toastText),
            backgroundColor = context.getColor(R.color.toastBackground),
            strokeColor = context.getColor(R.color.toastStroke),
            iconResource = null
        )
    }
}
