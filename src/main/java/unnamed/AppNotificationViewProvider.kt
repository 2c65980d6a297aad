package unnamed

import android.content.Context

/** Handed to each screen's in-app notice view; AppComponent.createOrderFactory builds one per screen. */
class AppNotificationViewProvider(val context: Context)
