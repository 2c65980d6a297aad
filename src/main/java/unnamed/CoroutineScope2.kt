package unnamed

import kotlinx.coroutines.CoroutineScope

/** A coroutine scope: the coroutines library type under the name its users give it. */
typealias CoroutineScope2 = CoroutineScope
