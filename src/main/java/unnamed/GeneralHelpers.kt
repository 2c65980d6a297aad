package unnamed

import android.view.View
import androidx.fragment.app.Fragment
import java.util.Collections
import java.util.HashMap
import kotlin.jvm.internal.Intrinsics

object GeneralHelpers {

    fun buildThree(prefix: String, root: String, name: String): String =
        StringBuilder(prefix).append(root).append(name).toString()

    // Maps a 1-based constraint anchor type to its name.
    fun constraintSideName(side: Int): String {
        // Values outside 1..9 throw NullPointerException instead of returning a name.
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
     * Unknown stages return the literal text "null", not a null reference.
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

    /**
     * Casts to CargoUpdaterImpl, so any other CargoUpdater implementation throws
     * ClassCastException.
     */
    suspend fun callSuspendWithFlag(
        cargoUpdater: CargoUpdater,
        ownerUid: Long,
        operationId: String,
        existingItemCount: Int,
        key: String,
        workName: String?
    ): Any? = (cargoUpdater as CargoUpdaterImpl).updateCargo(ownerUid, operationId, existingItemCount, key, workName, 1)

    @JvmStatic
    fun appendFour(builder: StringBuilder, a: String?, b: String?, c: String?, d: String?) {
        builder.append(a)
        builder.append(b)
        builder.append(c)
        builder.append(d)
    }

    /**
     * Int arithmetic wraps on overflow. Seed 5, multiplier 31, set hash 10 gives (10 + 5) * 31 =
     * 465.
     */
    fun combineHash(seed: Int, multiplier: Int, collection: Set<*>): Int =
        (collection.hashCode() + seed) * multiplier

    // Verifies both named arguments are non-null, then builds a flow from the given source.
    fun stateFlowOf(
        view: View,
        viewName: String,
        state: InsetState,
        stateName: String,
        source: InsetState
    ): ConfigFlow {
        // The name strings only label the exception. The flow is built from source, not state.
        Intrinsics.checkNotNullParameter(view, viewName)
        Intrinsics.checkNotNullParameter(state, stateName)
        return ConfigFlows.fromState(source)
    }

    fun appendFragment(prefix: String, fragment: Fragment, suffix: String): String =
        prefix + fragment + suffix

    @JvmStatic
    fun joinThree(a: String, b: String, c: String): String = a + b + c

    fun buildFour(prefix: String, a: String, b: String, c: String): String =
        StringBuilder(prefix).append(a).append(b).append(c).toString()

    fun onOwnerCreate(owner: LifecycleHost) {
    }

    fun onOwnerStart(owner: LifecycleHost) {
    }

    fun onOwnerResume(owner: LifecycleHost) {
    }

    fun onOwnerPause(owner: LifecycleHost) {
    }

    fun onOwnerStop(owner: LifecycleHost) {
    }

    fun onOwnerDestroy(owner: LifecycleHost) {
    }

    fun fetchByKey(cargoUpdater: CargoUpdater, key: String): FetchResult {
        // Same cast as above, so only CargoUpdaterImpl is accepted.
        return (cargoUpdater as CargoUpdaterImpl).fetch(300, key)
    }

    /**
     * Value 15, fromMin 10, scale 2, offset 1 gives (15 - 10) * 2 + 1 = 11.
     */
    fun scaleAndOffset(value: Float, fromMin: Float, scale: Float, offset: Float): Float =
        (value - fromMin) * scale + offset

    fun buildWithInt(value: Int, prefix: String, suffix: String): StringBuilder =
        StringBuilder(prefix).append(value).append(suffix)

    fun buildWithInts(prefix: String, root: Int, name: Int, mid: String, suffix: String): StringBuilder =
        StringBuilder(prefix).append(root).append(mid).append(name).append(suffix)

    /**
     * Only 1..4 pass through unchanged. Anything else throws NullPointerException.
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

    // Returns the cached result unless a reload is forced; otherwise starts a load task
    // if none is running and awaits it.
    suspend fun loadOrCache(audioRepo: AudioRepo, forceReload: Boolean): Any? {
        val repo = audioRepo as AudioRepoImpl
        // isLoaded and cachedData are read through the class, not this repo instance.
        if (!forceReload && AudioRepoImpl.isLoaded) {
            return AudioState(LoadStatus.OK, null, AudioRepoImpl.cachedData)
        }
        val task = repo.loadTask
        // A running task is reused, so concurrent callers await one load instead of starting
        // another.
        if (task == null || !task.isRunning()) {
            repo.loadTask = TaskLauncher.start(repo.scope, AudioLoadBlock(repo, null))
        }
        // On this path loadTask was either running or just assigned.
        return repo.loadTask!!.awaitResult()
    }

    fun newBuilderPair(key: String, value: String): StringBuilder =
        StringBuilder().append(key).append(value)

    suspend fun fetchWithFlag(reviewsRepository: ReviewsRepository, forceRefresh: Boolean): Any? =
        (reviewsRepository as ReviewsRepositoryImpl).loadReviews(forceRefresh, 1)

    fun appendValue(value: AppendableValue, prefix: String): String =
        StringBuilder(prefix).append(value).toString()

    fun <K, V> newSynchronizedMap(): MutableMap<K, V> {
        // Single calls are synchronized. Iterating the map still needs a manual lock on it.
        val synchronizedMap = Collections.synchronizedMap(HashMap<K, V>())
        return synchronizedMap
    }

    fun appendBuilder(prefix: String, sb: StringBuilder): String = prefix + sb

    fun appendIntAndString(sb: StringBuilder, value: Int, suffix: String): String =
        sb.append(value).append(suffix).toString()

    fun dispatchAndRelease(dispatcher: IDispatcher, onSuccess: DispatchTarget, onFailure: DispatchTarget) {
        // onSuccess receives the current value first. onFailure is only released, never invoked.
        onSuccess.accept(dispatcher.current())
        DispatchHelpers.release(onFailure)
    }
}
