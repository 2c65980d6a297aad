/*
 * Keeps the state of CardCacheRepository.storeCards across suspension: last result, label, index
 * and two saved values. On resume it stores the result, sets label's top bit and calls storeCards
 * again with this object as its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class CallbackContinuation(val owner: CardCacheRepository, completion: ContinuationImpl?) :
    ContinuationImpl(completion) {
    @JvmField
    var result: Any? = null
    @JvmField
    var label = 0
    @JvmField
    var index = 0
    @JvmField
    var savedB: Any? = null
    @JvmField
    var savedC: Any? = null
    override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return (CardCacheRepository::storeCards as (Any?, Any?, Any?, Any?, Any?) -> Any?)(owner, 0, null, null, this)
    }
}
