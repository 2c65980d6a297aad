/*
 * Each function forwards one lookup or action to the object it is given and holds no state of its
 * own, so they can be called in any order. The config functions all go through the owner's config
 * for one key or for all keys. The sums add offsets to a status base, and closeQuietly releases a
 * resource by its runtime type.
 */
package unnamed

/*
 * HelperKt's library functions, moved here verbatim (rule 3: nothing in the app calls them): CameraX's
 * Config defaults (hasOption ... setConfigOption, getStateObject), sumWithRy/sumWithRyFour,
 * androidsvg's parseAttributeType and the desugared AutoCloseable backport closeQuietly. This file
 * stays out of the build.
 */

import android.content.ContentProviderClient
import android.content.res.TypedArray
import android.drm.DrmManagerClient
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import java.util.concurrent.ExecutorService
import org.xml.sax.Attributes

fun hasOption(owner: ConfigOwner, key: ConfigKey): Boolean =
    owner.config.containsOption(key)

fun applyConfig(owner: ConfigOwner, callback: MultiplexCallback) {
    owner.config.forEachOption(callback)
}

/**
 * The stored value is cast to StateValue, so any other type stored under StateKeys.STATE throws a
 * ClassCastException.
 */
fun getStateObject(prefs: PrefsKeys): StateValue =
    prefs.get(StateKeys.STATE, StateValue.DEFAULT) as StateValue

fun getConfigOption(owner: ConfigOwner, key: ConfigKey): ConfigValue? {
    return owner.config.optionOf(key)
}

fun getConfigOptions(owner: ConfigOwner, key: ConfigKey): Set<Any?> {
    return owner.config.optionsOf(key)
}

fun getAllConfigKeys(owner: ConfigOwner): Set<ConfigKey> {
    return owner.config.listKeys()
}

fun getConfigValue(owner: ConfigOwner, key: ConfigKey): Any? =
    owner.config.valueOf(key)

fun putConfigValue(owner: ConfigOwner, key: ConfigKey, defaultValue: Any?): Any? =
    owner.config.valueOrDefault(key, defaultValue)

fun setConfigOption(owner: ConfigOwner, key: ConfigKey, option: ConfigValue): Any? =
    owner.config.valueWithOption(key, option)

/**
 * The result is the base plus the offsets, so a base of 10 with 2 and 3 gives 15, and
 * sumWithRyFour adds a third offset the same way.
 */
fun sumWithRy(value: Int, first: Int, second: Int): Int =
    StatusMapper.baseFor(value) + first + second

fun sumWithRyFour(value: Int, first: Int, second: Int, third: Int): Int =
    StatusMapper.baseForFour(value) + first + second + third

/**
 * Returns the position of the matched type in its declaration order, so reordering that enum
 * changes the number callers get.
 */
fun parseAttributeType(attributes: Attributes, index: Int): Int =
    ParseTypeMapper.fromName(attributes.getLocalName(index)).ordinal

fun closeQuietly(closeable: Any?) {
    // The first matching branch wins, and a null or any unlisted type throws
    // IllegalArgumentException instead of being ignored.
    when (closeable) {
        is AutoCloseable -> closeable.close()
        is ExecutorService -> ExecutorCloser.close(closeable)
        is TypedArray -> closeable.recycle()
        is MediaMetadataRetriever -> closeable.release()
        is MediaDrm -> closeable.release()
        is DrmManagerClient -> closeable.release()
        is ContentProviderClient -> closeable.release()
        else -> throw IllegalArgumentException()
    }
}
