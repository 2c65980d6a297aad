/*
 * Coroutine body that asks actionOwner.updateManager for app update info, waits for the task and
 * converts the returned availability and install status codes to internal codes. It logs both
 * forms and returns an UpdateInfoHolder. It runs as a two-state machine in label: state 0 starts
 * the request and state 1 takes the resumed value. A failure while requesting, awaiting or
 * converting yields null instead of an exception.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.rustore.sdk.appupdate.model.AppUpdateInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class CheckAppUpdateLambda(
    val actionOwner: AppUpdateDownloader,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {

    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val resultValue: Any? = when (label) {
            0 -> {
                result.getOrThrow()
                try {
                    // Запрашивает сведения об обновлении и ждёт ответа
                    val task = actionOwner.updateManager.getAppUpdateInfo()
                    // label is set before awaiting so that, if the task suspends, the resume lands
                    // in branch 1 with the task's value.
                    label = 1
                    val awaited = awaitTask(task, this)
                    if (awaited === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    awaited
                } catch (e: Throwable) {
                    return null
                }
            }
            // On resume, a failed result becomes null rather than being rethrown.
            1 -> try {
                result.getOrThrow()
            } catch (e: Throwable) {
                return null
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }

        return try {
            val awaitCallback = resultValue as AppUpdateInfo

            val rawAvailability = awaitCallback.updateAvailability
            // Availability codes 1 to 3 pass through unchanged; any other value becomes 0.
            val appUpdateAvailability = when (rawAvailability) {
                1 -> 1
                2 -> 2
                3 -> 3
                else -> 0
            }

            val rawInstallStatus = awaitCallback.installStatus
            // Install status codes are remapped. For example, source 5 becomes 1 and source 3
            // becomes 6; unlisted codes become 0.
            val appUpdateInstallStatus = when (rawInstallStatus) {
                1 -> 3
                2 -> 2
                3 -> 6
                4 -> 4
                5 -> 1
                else -> 0
            }

            val appUpdateResult = UpdateInfoHolder(appUpdateAvailability, appUpdateInstallStatus, awaitCallback)
            actionOwner.logger.log("app_update", "updateAvailability source=" + awaitCallback.updateAvailability + " internal={availability=" + appUpdateAvailability + ", installStatus=" + appUpdateInstallStatus + "}")
            appUpdateResult
        } catch (e: Throwable) {
            null
        }
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return CheckAppUpdateLambda(actionOwner, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // invoke builds a fresh instance for the given scope and continuation, then starts it in
        // state 0 with a success Unit result.
        return (create(p1 as CoroutineScope, p2 as Continuation<*>) as CheckAppUpdateLambda).invokeSuspend(Result.success(Unit))
    }
}
