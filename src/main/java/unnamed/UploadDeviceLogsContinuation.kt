/*
 * Holds the state of a suspended uploadDeviceLogs call: four untyped fields, the result and a
 * label. When resumed, it stores the result, sets the label's sign bit and calls uploadDeviceLogs
 * on repository again, passing two nulls and itself as the last argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class UploadDeviceLogsContinuation(
    @JvmField
    val repository: UploadLogsRequest,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {

    @JvmField
    var fileListToUpload: Any? = null

    @JvmField
    var logFolder: Any? = null

    @JvmField
    var onUploadComplete: Any? = null

    @JvmField
    var appendDriverIdToFileName: Any? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return (repository::uploadDeviceLogs as (Any?, Any?, Any?) -> Any?)(null, null, this)
    }
}
