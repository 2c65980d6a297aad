package unnamed

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.launch

/**
 * Completion of a remote config sync (kind 21): reads the value of each allowed key and publishes them together
 * on the starter's updates.
 */
internal class SyncCallback(private val owner: RemoteConfigStarter, private val kind: Int) : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        owner.logger.log("GFFirebaseRemoteConfig", "Sync complete: ${task.isSuccessful}")
        val items = ArrayList<Any?>()
        for (key in owner.allowedConfigValueKeys) {
            items.add(owner.remoteConfig.value.getString(key))
        }
        owner.scope.launch { ResultCollectorLambda(owner, items)(this) }
    }
}
