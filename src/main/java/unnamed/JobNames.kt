package unnamed

import kotlinx.coroutines.Job

/** Whether the job is active, in the call form (isActive()) its decompiled callers use. */
fun Job.isActive(): Boolean = isActive
