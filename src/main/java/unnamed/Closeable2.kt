package unnamed

import com.google.android.gms.tasks.OnFailureListener

/** A task's failure callback, under the name its implementers in this code use. */
typealias Closeable2 = OnFailureListener
