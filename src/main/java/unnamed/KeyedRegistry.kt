/*
 * Keeps one ordered map that serves two uses. addMigration files schema migrations under their
 * start version, in a TreeMap sorted by end version. The other methods treat each value as a
 * UseCaseState, looked up by string key. The two uses cannot share one instance, because the
 * use-case methods cast every value and would fail on a migration map.
 */
package unnamed

import android.util.Log
import java.util.Collections
import java.util.TreeMap

class KeyedRegistry {
    val store: LinkedHashMap<Any, Any>

    /**
     * The name is not stored, and the map keeps insertion order.
     */
    constructor(name: String) {
        store = LinkedHashMap()
    }

    constructor(mode: Int) {
        store = when (mode) {
            // access-ordered map
            1 -> LinkedHashMap(0, 0.75f, true)
            2 -> LinkedHashMap()
            else -> LinkedHashMap()
        }
    }

    fun addMigration(migration: SchemaMigration) {
        val startVersion = migration.startVersion
        val endVersion = migration.endVersion
        @Suppress("UNCHECKED_CAST")
        val migrationsByEndVersion = store.getOrPut(startVersion) { TreeMap<Int, SchemaMigration>() } as TreeMap<Int, SchemaMigration>
        if (migrationsByEndVersion.containsKey(endVersion)) {
            Log.w(
                "ROOM",
                "Overriding migration " +
                    "${migrationsByEndVersion.get(endVersion)} with $migration"
            )
        }
        migrationsByEndVersion.put(endVersion, migration)
    }

    fun buildAttachState(): ConfigCollector {
        val attachedConfigs = ConfigCollector()
        val attachedKeys = ArrayList<String>()
        for ((key, value) in store) {
            val state = value as UseCaseState
            if (state.attached) {
                attachedConfigs.add(state.sessionConfig)
                attachedKeys.add(key as String)
            }
        }
        attachedKeys.toString()
        CameraLogger.isDebugEnabled("UseCaseAttachState")

        return attachedConfigs
    }

    fun getAttachedUseCases(): Collection<CaptureConfiguration> {
        val list = ArrayList<CaptureConfiguration>()
        for ((_, value) in store) {
            if ((value as UseCaseState).attached) {
                list.add(value.sessionConfig)
            }
        }
        // Callers get a read-only wrapper around a fresh list, so later changes to the registry do
        // not show in it.
        return Collections.unmodifiableCollection(list)
    }

    fun getAttachedUseCaseIds(): Collection<UseCaseConfiguration> {
        val list = ArrayList<UseCaseConfiguration>()
        for ((_, value) in store) {
            if ((value as UseCaseState).attached) {
                list.add(value.useCaseConfig)
            }
        }
        return Collections.unmodifiableCollection(list)
    }

    /**
     * An unknown key counts as not attached rather than throwing.
     */
    fun isAttached(key: String): Boolean =
        when (store.containsKey(key)) {
            false -> false
            else -> (store[key] as UseCaseState).attached
        }

    fun updateUseCase(
        key: String,
        sessionConfig: CaptureConfiguration,
        useCaseConfig: UseCaseConfiguration,
        streamSpec: StreamSpecification,
        captureTypes: List<String>
    ) {
        // Unknown keys are ignored, so this only replaces the configs of an entry already in the
        // map.
        if (!store.containsKey(key)) {
            return
        }
        val updated = UseCaseState(sessionConfig, useCaseConfig, streamSpec, captureTypes)
        val previous = store[key] as UseCaseState
        // The new state carries over the attached and active flags, so updating configs never
        // attaches, detaches or deactivates a use case.
        updated.attached = previous.attached
        updated.active = previous.active
        store[key] = updated
    }
}
