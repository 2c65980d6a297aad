package unnamed

import android.content.Intent
import android.os.Bundle

/** Typed reads of intent extras and fragment arguments: a missing value or one of another type is null. */
object IntentExtras {
    fun <T> get(bundle: Bundle?, key: String, type: Class<T>): T? {
        if (bundle == null) return null
        // Parcelables of the app's own classes need its class loader to unparcel.
        bundle.classLoader = type.classLoader ?: IntentExtras::class.java.classLoader
        @Suppress("DEPRECATION")
        val value = bundle.get(key)
        return if (type.isInstance(value)) type.cast(value) else null
    }

    fun <T> get(intent: Intent, key: String, type: Class<T>): T? = get(intent.extras, key, type)

    fun <T> getParcelable(intent: Intent, key: String, type: Class<T>): T? = get(intent.extras, key, type)

    fun <T> getParcelable(bundle: Bundle?, key: String, type: Class<T>): T? = get(bundle, key, type)

    fun <T> getParcelableCompat(bundle: Bundle?, key: String, type: Class<T>): T? = get(bundle, key, type)
}
