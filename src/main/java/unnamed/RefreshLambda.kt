@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Calls handler.logoutInteractor.startPolling once and returns Unit, discarding its result. The GD
 * argument is not used.
 */
class RefreshLambda(
    val handler: BlockedUserLogoutHandler?,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<GD, Continuation<Any?>, Any?> {
    var label: Int =
        0
    private lateinit var paymentCache: PaymentCacheManager

    /** Refresh form: invoke() only runs launchRefresh on this cache; handler stays null. */
    constructor(paymentCache: PaymentCacheManager) : this(null, null) {
        this.paymentCache = paymentCache
    }

    suspend operator fun invoke() {
        // Delegates to launchRefresh with the cache given at construction.
        PaymentCacheManager.launchRefresh(paymentCache)
    }

    public override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return RefreshLambda(handler, completion as Continuation<Any?>)
    }

    public override fun invoke(p1: GD, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as RefreshLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended: Any = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result.throwOnFailure()
                val logoutInteractor: OrderLogoutInteractor = handler!!.logoutInteractor
                // Set first so that a suspended startPolling resumes in branch 1, where a failure
                // is rethrown.
                label = 1
                if (logoutInteractor.startPolling(this) === suspended) {
                    return suspended
                }
            }
            1 -> result.throwOnFailure()
            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        return Unit
    }
}
