/*
 * Runs as a coroutine block that calls the repository's sberbankBlockOne with the two ints, name,
 * flags and the shared PaymentsRepository.rowEventHelpText, then returns the TransactionResponse.
 * label tracks progress: 0 before the call and 1 once the answer is awaited, so a resume jumps
 * straight to reading the answer. After the answer arrives, the shared id is renewed unless the
 * response failed with a retryable error.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class FlagRequestLambda(
    val owner: PaymentsRepository,
    val firstInt: Int,
    val secondInt: Int,
    val name: String,
    val flags: Int,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    @JvmField
    var label = 0

    /**
     * Each start gets a fresh copy with label 0 that carries the same arguments.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        return FlagRequestLambda(owner, firstInt, secondInt, name, flags, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as FlagRequestLambda).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutine_suspended = COROUTINE_SUSPENDED
        val response: Any?
        when (label) {
            0 -> {
                result.getOrThrow()
                // Set before the call, so if the call suspends, the later resume enters branch 1.
                label = 1
                response =
                    (owner.repository::sberbankBlockOne as (Any?, Any?, Any?, Any?, Any?, Any?) -> Any?)(firstInt, secondInt, name, PaymentsRepository.rowEventHelpText, flags, this)
                if (response === coroutine_suspended) {
                    return coroutine_suspended
                }
            }
            // A failed resume rethrows here instead of reading an answer.
            1 -> response = result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        val transactionResponse = response as TransactionResponse
        // A failed response returns early only when its error is retryable; otherwise the rand id is
        // renewed.
        if (!transactionResponse.isOk()) {
            val serverError: ApiError? = transactionResponse.error
            if (serverError != null && serverError.isRetryable()) {
                // rowEventHelpText stays unchanged on this path.
                return transactionResponse
            }
        }
        // Renewed after each answer, so the next request sends a new rand id.
        PaymentsRepository.rowEventHelpText =
            PaymentsRepository.fetchResultMapper.newId()
        return transactionResponse
    }
}
