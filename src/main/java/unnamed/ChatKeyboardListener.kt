package unnamed

import android.view.View
import androidx.core.view.WindowInsetsCompat
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.chat.ChatActivity

/**
 * One listener serves two callbacks: kind 0 handles window insets, any other kind handles a toggle
 * in the translation popup (item id and its new checked state).
 */
class ChatKeyboardListener(
    val activity: ChatActivity,
    val kind: Int
) : (Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?): Any? {
        when (kind) {
            0 -> {
                val v = first as View
                val insets = second as WindowInsetsCompat
                // The top inset becomes the root's top padding so content starts below it; the
                // other sides keep their padding.
                val topPadding = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
                activity.binding.root.setPadding(
                    activity.binding.root.paddingLeft,
                    topPadding,
                    activity.binding.root.paddingRight,
                    activity.binding.root.paddingBottom
                )
                // Keep the input area above the bottom inset
                activity.binding.bottomPanel.setPadding(
                    activity.binding.bottomPanel.paddingLeft,
                    activity.binding.bottomPanel.paddingTop,
                    activity.binding.bottomPanel.paddingRight,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()).bottom + activity.resources.getDimensionPixelSize(R.dimen.chat_input_area_margin)
                )
                // The padding change alters the visible area, so the list is scrolled back to its
                // end.
                activity.scrollToBottom()
                return Unit
            }
            else -> {
                val newState = first as Int
                val firstUnreadIsVisible = second as Boolean
                // Only item 0 (translate) switches translation; other items are ignored.
                if (newState == 0) {
                    activity.presenter.setTranslationActive(firstUnreadIsVisible)
                }
                return Unit
            }
        }
    }
}
