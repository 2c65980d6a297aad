package unnamed

import android.view.View
import ru.seltetia.cydera.ui.screens.chat.ChatActivity

/**
 * One listener serves two callbacks: kind 0 handles window insets, any other kind handles
 * scroll-state changes.
 */
class ChatKeyboardListener(
    val activity: ChatActivity,
    val kind: Int
) : (Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?): Any? {
        when (kind) {
            0 -> {
                val v = first as View
                val insets = second as InsetsCompat
                // The top inset becomes the root's top padding so content starts below it; the
                // other sides keep their padding.
                val topPadding = insetsMask(v, "<unused var>", insets, "insets", insets).top
                activity.binding.root.setPadding(
                    activity.binding.root.paddingLeft,
                    topPadding,
                    activity.binding.root.paddingRight,
                    activity.binding.root.paddingBottom
                )
                // Keep the input area above the bottom inset
                activity.binding.viewInputParent.setPadding(
                    activity.binding.viewInputParent.paddingLeft,
                    activity.binding.viewInputParent.paddingTop,
                    activity.binding.viewInputParent.paddingRight,
                    insets(insets).bottom + activity.resources.getDimensionPixelSize(R.dimen.chat_input_area_margin)
                )
                // The padding change alters the visible area, so the list is scrolled back to its
                // end.
                activity.scrollToBottom()
                return Unit
            }
            else -> {
                val newState = first as Int
                val firstUnreadIsVisible = second as Boolean
                // Only idle state 0 reaches the presenter; other states are ignored.
                if (newState == 0) {
                    activity.presenter.onScrollStateIdle(firstUnreadIsVisible)
                }
                return Unit
            }
        }
    }
}
