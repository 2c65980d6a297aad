package unnamed

/*
 * Kind 8 of DelegatingProvider, moved here verbatim: a notifications manager built from the
 * context, notification settings, a notifications factory and the resource provider. Nothing in
 * the app builds a DelegatingProvider of kind 8 (AppComponent builds kinds 0 to 7, 9 and 10), and
 * NotificationsManager, NotificationsSettings and NotificationsFactory stand nowhere in the tree.
 * This file stays out of the build.
 */

import android.content.Context

fun DelegatingProvider.getNotificationsManager(): Any = when (mId) {
        8 -> NotificationsManager(
            arg1.get() as Context,
            arg2.get() as NotificationsSettings,
            arg3.get() as NotificationsFactory,
            arg4.get() as ResourceProvider
        )
        else -> get()
}
