package unnamed

import com.google.android.gms.tasks.Task

/** A Play services task, as the completion callbacks of this code receive it. */
typealias ModelTask = Task<Any?>
