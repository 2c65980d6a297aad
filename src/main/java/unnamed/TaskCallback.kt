package unnamed

import com.google.android.gms.tasks.OnCompleteListener

/** A task's completion callback, under the name its implementers in this code use. */
typealias TaskCallback = OnCompleteListener<Any?>
