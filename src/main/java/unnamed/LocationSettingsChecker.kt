package unnamed

import android.content.Context
import kotlin.coroutines.suspendCoroutine

class LocationSettingsChecker(context: Context) : ParserFactory {
    val settingsClient: NaturalLanguageClient

    init {
        val settingsConstant = SettingsConstants.VALUE
        val googleServicesHealthController = ClientFactory.DEFAULT
        val constants = SettingsListener.API
        val options = Defaults.DEFAULT_INSTANCE
        settingsClient = NaturalLanguageClient(context, null, constants, options, googleServicesHealthController)
    }

    /**
     * Suspends until a task listener resumes the continuation; if neither listener ever fires, the
     * caller waits indefinitely.
     */
    override suspend fun ItemListHolder.create(): Any? = suspendCoroutine<Any> {
        val request = LocationSettingsRequest(
            SettingsRequestBuilder(0).apply {
                // Each item becomes one location request, so an empty item list yields a settings
                // request with no location requests.
                this@create.items.forEach { requests.add(LocationRequestMapper.toLocationRequest(it)) } }.requests, false, false)
        val task = settingsClient.submitCall(0, TaskCallBuilder.create().apply { remoteCall = SettingsTaskFactory(request, 20); callId = 2426 }.build())
        task.addSuccessListener(MainExecutor.INSTANCE, MultiAdapter<LocationSettingsResponse?>(ResultResumeCallback(it)))
        task.addFailureListener(TaskContinuation(it))
    }
}
