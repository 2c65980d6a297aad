package unnamed

import android.os.Bundle

/**
 * Base of the screens driven by a state view model. The view model's attach() hands each state to
 * renderState and each one-off event to handleEvent. The subclass injects the notification queue
 * and view provider before super.onCreate, and the in-app notices are attached here.
 */
abstract class BaseStateActivity : BaseActivity(), Injectable<Any> {
    var appNotificationView: AppNotificationView? = null

    abstract override fun renderState(state: Any)

    abstract override fun handleEvent(event: UiEvent)

    abstract fun provideAppNotificationController(): NotificationController

    abstract fun provideAppNotificationViewProvider(): NotificationViewSource

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val notificationView = NotificationViewBinder.create(this)
        appNotificationView = notificationView
        notificationView.setAppNotificationViewProvider(provideAppNotificationViewProvider())
        provideAppNotificationController().addContainer(notificationView, this)
    }
}
