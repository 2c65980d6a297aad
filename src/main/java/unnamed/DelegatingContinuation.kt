/*
 * Continuation for re-entering AppUpdateManager.isFlexibleUpdateAvailable or for fetching
 * settings. The primary constructor leaves repository null and the secondary leaves owner null, so
 * each instance supports only one invokeSuspend overload.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class DelegatingContinuation(
    private val owner: AppUpdateManager?,
    completion: ContinuationImpl?,
    private val repository: SettingsRepository? = null
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    constructor(repository: SettingsRepository) : this(null, null, repository)

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Sets the sign bit and keeps the lower bits, so label 1 becomes 0x80000001.
        this.label = label or Int.MIN_VALUE
        return (owner!!::isFlexibleUpdateAvailable as (Any?) -> Any?)(this)
    }

    suspend fun invokeSuspend(): Any = repository!!.fetchSettings(false)
}
