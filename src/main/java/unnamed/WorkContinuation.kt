package unnamed

import androidx.work.Logger
import java.util.ArrayList
import java.util.HashSet

class WorkContinuation(private val workManager: WorkManagerCore, val work: List<WorkId>) :
    WorkContinuationBase() {
    /**
     * String ids of all the work items in this continuation.
     */
    val ids: ArrayList<String> = ArrayList(work.size)

    /**
     * All the ids tracked by this continuation.
     */
    val allIds: ArrayList<String> = ArrayList()

    private var enqueued = false

    /**
     * ids and allIds start with the same entries, in the order of work.
     */
    init {
        for (i in work.indices) {
            val id = work[i].id.toString()
            ids.add(id)
            allIds.add(id)
        }
    }

    companion object {
        val TAG = Logger.tagWithPrefix("WorkContinuationImpl")

        @JvmStatic
        fun prerequisitesFor(continuation: WorkContinuation): HashSet<String> {
            // This returns a new, empty set on every call, whatever continuation is passed.
            return HashSet()
        }
    }
}
