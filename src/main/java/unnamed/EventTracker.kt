/*
 * Sends conversion events to the Facebook app events logger through reflection, so the library is
 * needed only at run time. If the class or its newLogger factory cannot be reached, logger stays
 * null and logEvent does nothing. The other constructors store a plain object or a CollectionInfo
 * as logger.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo

class EventTracker {
    val logger: Any?

    constructor(context: Context) {
        // Any Throwable, such as a missing class, leaves logger null.
        this.logger = try {
            val loggerClazz = Class.forName("com.facebook.appevents.AppEventsLogger")
            loggerClazz.getMethod("newLogger", Context::class.java).invoke(null, context)
        } catch (e: Throwable) {
            null
        }
    }

    constructor() {
        logger = Object()
    }

    constructor(logger: AccessibilityNodeInfo.CollectionInfo) {
        this.logger = logger
    }

    fun logEvent(event: ConversionEvent, payload: Map<String, String>?) {
        if (logger != null) {
            try {
                // The bundle stays null for a null or empty payload, so the event is sent without
                // parameters.
                var bundle: Bundle? = null
                if (payload != null && payload.isNotEmpty()) {
                    bundle = Bundle()
                    payload.forEach { bundle.putString(it.key, it.value) }
                }
                // Lookup and invocation errors are swallowed, so a logging failure never reaches
                // the caller.
                Class.forName("com.facebook.appevents.AppEventsLogger").getMethod(
                    "logEvent",
                    String::class.java,
                    Bundle::class.java
                ).invoke(logger, event.eventName, bundle)
            } catch (ignore: Throwable) {
            }

        }
    }

    companion object {
        fun obtainCollectionInfo(rowCount: Int, columnCount: Int, selectionMode: Int): EventTracker {
            return EventTracker(
                AccessibilityNodeInfo.CollectionInfo.obtain(
                    rowCount, columnCount, false, selectionMode
                )
            )
        }
    }
}
