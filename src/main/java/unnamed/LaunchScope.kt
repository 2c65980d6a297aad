package unnamed

import kotlinx.coroutines.CoroutineScope

/** The scope a launched block runs in: the coroutines library type under the name its users give it. */
typealias LaunchScope = CoroutineScope
