/*
 * Supplies saved state under the key used at registration. The registry constructor registers this
 * object with its StateRegistry, so the registry calls saveState when it saves. The activity
 * constructor performs no registration. Both start with an empty class set.
 */
package unnamed

import android.os.Bundle

/**
 * Saves the class names in [classesToRestore] under "classes_to_restore",
 * or an empty state when created for an activity.
 */
public class RestorableClassesProvider : BundleSource {
    private val classesToRestore: MutableSet<String>
    private val activity: ActivityContext?

    public constructor(activity: ActivityContext) {
        this.classesToRestore = LinkedHashSet()
        this.activity = activity
    }

    public constructor(registry: StateRegistry) {
        this.classesToRestore = LinkedHashSet()
        this.activity = null
        registry.registerSavedStateProvider("androidx.savedstate.Restarter", this)
    }

    public override fun saveState(): Bundle {
        val activityPlugin = this.activity
        // In the activity case, the returned bundle stays empty.
        if (activityPlugin != null) {
            val bundle = Bundle()
            activityPlugin.delegate
            return bundle
        }
        val initialState: Map<String, Any?> = emptyMap()
        val pairs: Array<Pair<String, Any?>> = if (initialState.isEmpty()) {
            emptyArray()
        } else {
            initialState.map { (key, value) -> key to value }.toTypedArray()
        }
        val bundle = BundleFactory.fromPairs(*pairs)
        val list = classesToRestore.toList()
        bundle.putStringArrayList(
            "classes_to_restore",
            if (list is ArrayList<String>) list else ArrayList(list)
        )
        return bundle
    }
}
