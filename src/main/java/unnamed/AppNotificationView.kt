package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout

/**
 * The in-app notice container a screen lays over its content. NotificationController shows one
 * notice at a time in the most recent started container through display and removeNotification;
 * each notice's view carries the notice as its tag.
 */
class AppNotificationView(context: Context) : FrameLayout(context) {
    var listener: NotificationListener? = null
    var provider: AppNotificationViewProvider? = null

    fun setAppNotificationListener(listener: NotificationListener?) {
        this.listener = listener
    }

    /** Called with the notice's view when the user taps a notice (ACTION). */
    var actionListener: ((View, AppNotification, AppNotificationState) -> Unit)? = null

    fun setAppNotificationListener(listener: (View, AppNotification, AppNotificationState) -> Unit) {
        this.actionListener = listener
    }

    fun setAppNotificationViewProvider(provider: AppNotificationViewProvider) {
        this.provider = provider
    }

    /** The notices sit below the toolbar and status bar, whose height the screens' insets give. */
    fun setTopOffset(offset: Int) = setPadding(paddingLeft, offset, paddingRight, paddingBottom)

    /** Each notice shows as a NotificationCardView2: its icon and text on a card over the screen's content. */
    fun display(notification: AppNotification) {
        if (findViewWithTag<View>(notification) != null) return
        val view = NotificationCardView2(provider?.context ?: context).apply { bind(notification) }.getViewRef()
        view.tag = notification
        view.setOnClickListener { actionListener?.invoke(it, notification, AppNotificationState.ACTION) }
        val margin = DensityUtils.dp(8f)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { setMargins(margin, margin, margin, 0) })
    }

    fun show(notification: AppNotification) = display(notification)

    /** The notice fades out; HidingAnimationListener then hides it and removes it from this container. */
    fun removeNotification(notification: AppNotification) {
        val view = findViewWithTag<View>(notification) ?: return
        val fade = AlphaAnimation(1f, 0f)
        fade.duration = 200
        fade.setAnimationListener(HidingAnimationListener(view, this, 0))
        view.startAnimation(fade)
    }

    companion object {
        /** Lays a new container over the activity's content, along its top edge. */
        @JvmStatic
        fun bind(activity: Activity): AppNotificationView {
            val view = AppNotificationView(activity)
            activity.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            return view
        }
    }
}
