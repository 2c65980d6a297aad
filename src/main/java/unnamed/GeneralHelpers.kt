/*
 * Stateless helpers: string assembly from prefixes, ints and builders, fixed int-to-name lookups,
 * a hash combiner, a linear rescale, thin wrappers that forward to interactor and inset calls with
 * fixed arguments, and empty lifecycle callbacks. No method calls another and the object holds no
 * fields, so the calls can be made in any order.
 */
package unnamed

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import java.util.Collections
import java.util.HashMap
import kotlin.jvm.internal.Intrinsics

object GeneralHelpers {

    fun buildThree(prefix: String, root: String, name: String): String =
        StringBuilder(prefix).append(root).append(name).toString()

    // Maps a 1-based constraint anchor type to its name.
    fun constraintSideName(side: Int): String {
        // Values outside 1..9, such as 0 or 10, throw NullPointerException instead of returning a
        // name.
        val name = when (side) {
            2 -> "LEFT"
            4 -> "RIGHT"
            3 -> "TOP"
            5 -> "BOTTOM"
            6 -> "BASELINE"
            7 -> "CENTER"
            8 -> "CENTER_X"
            9 -> "CENTER_Y"
            1 -> "NONE"
            else -> throw NullPointerException()
        }
        return name
    }

    /**
     * Any stage outside 1..6 yields the four-letter text "null", not a null reference.
     */
    fun decodeStageName(stage: Int): String = when (stage) {
        1 -> "INITIALIZE"
        2 -> "RESOURCE_CACHE"
        3 -> "DATA_CACHE"
        4 -> "SOURCE"
        5 -> "ENCODE"
        6 -> "FINISHED"
        else -> "null"
    }

    @JvmStatic
    fun appendFour(builder: StringBuilder, a: String?, b: String?, c: String?, d: String?) {
        // A null argument appends the text "null", as StringBuilder does for null strings.
        builder.append(a)
        builder.append(b)
        builder.append(c)
        builder.append(d)
    }

    /**
     * Int arithmetic wraps on overflow; an empty set hashes to 0, so seed 1 and multiplier 31 give
     * 31.
     */
    fun combineHash(seed: Int, multiplier: Int, collection: Set<*>): Int =
        (collection.hashCode() + seed) * multiplier

    // Verifies both named arguments are non-null, then returns the status bar insets of source.
    fun stateFlowOf(
        view: View,
        viewName: String,
        state: WindowInsetsCompat,
        stateName: String,
        source: WindowInsetsCompat
    ): Insets {
        // The name strings only label the exception. The insets are read from source, not state.
        Intrinsics.checkNotNullParameter(view, viewName)
        Intrinsics.checkNotNullParameter(state, stateName)
        return ViewUtils.statusBarInsets(source)
    }

    fun appendFragment(prefix: String, fragment: Fragment, suffix: String): String =
        prefix + fragment + suffix

    @JvmStatic
    fun joinThree(a: String, b: String, c: String): String = a + b + c

    fun buildFour(prefix: String, a: String, b: String, c: String): String =
        StringBuilder(prefix).append(a).append(b).append(c).toString()

    /**
     * This and the five callbacks below have empty bodies and ignore owner.
     */
    fun onOwnerCreate(owner: LifecycleOwner) {
    }

    fun onOwnerStart(owner: LifecycleOwner) {
    }

    fun onOwnerResume(owner: LifecycleOwner) {
    }

    fun onOwnerPause(owner: LifecycleOwner) {
    }

    fun onOwnerStop(owner: LifecycleOwner) {
    }

    fun onOwnerDestroy(owner: LifecycleOwner) {
    }

    /** The driver's 300 px avatar, or null when the driver has none. */
    fun fetchByKey(driversInteractor: DriversInteractor, key: String): UrlCacheKey? {
        return driversInteractor.driverAvatar(300, key)
    }

    /**
     * For example, value 5, fromMin 2, scale 3 and offset 1 give (5 - 2) * 3 + 1 = 10.
     */
    fun scaleAndOffset(value: Float, fromMin: Float, scale: Float, offset: Float): Float =
        (value - fromMin) * scale + offset

    /**
     * Returns the builder itself, so callers can keep appending; (7, "a=", ";") holds "a=7;".
     */
    fun buildWithInt(value: Int, prefix: String, suffix: String): StringBuilder =
        StringBuilder(prefix).append(value).append(suffix)

    /**
     * The order is prefix, root, mid, name, suffix, so ("(", 1, 2, ",", ")") builds "(1,2)".
     */
    @JvmStatic
    fun buildWithInts(prefix: String, root: Int, name: Int, mid: String, suffix: String): StringBuilder =
        StringBuilder(prefix).append(root).append(mid).append(name).append(suffix)

    /**
     * Returns 1 through 4 unchanged and throws NullPointerException for any other value, such as 0
     * or 5.
     */
    fun normalizeStep(mode: Int): Int {
        val normalized = when (mode) {
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            else -> throw NullPointerException()
        }
        return normalized
    }

    fun newBuilderPair(key: String, value: String): StringBuilder =
        StringBuilder().append(key).append(value)

    /**
     * Passes forceRefresh with a fixed second argument of 1 and suspends until getAddresses
     * returns.
     */
    suspend fun fetchWithFlag(favoriteAddressesInteractor: FavoriteAddressesInteractor, forceRefresh: Boolean): FavoriteAddresses =
        favoriteAddressesInteractor.getAddresses(forceRefresh, 1)

    fun appendValue(value: Any?, prefix: String): String =
        StringBuilder(prefix).append(value).toString()

    fun <K, V> newSynchronizedMap(): MutableMap<K, V> {
        // Single calls lock on the wrapper, but iterating still needs an explicit synchronized
        // block on the returned map.
        val synchronizedMap = Collections.synchronizedMap(HashMap<K, V>())
        return synchronizedMap
    }

    @JvmStatic
    fun appendBuilder(prefix: String, sb: StringBuilder): String = prefix + sb

    /**
     * Mutates sb in place: if sb holds "x", then (3, "y") returns "x3y" and sb keeps "x3y".
     */
    fun appendIntAndString(sb: StringBuilder, value: Int, suffix: String): String =
        sb.append(value).append(suffix).toString()
}
