/*
 * Sends a server acknowledgement that a push message arrived, from a WorkManager job. doWork reads
 * the type and id strings from the work input and hands them to CallbackSender.sendCallback.
 * sendCallback builds a "callback_gcm" request, sets a timeout and retry policy, attaches response
 * and error handlers, and sends it.
 */
package ru.seltetia.cydera.common.service

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import unnamed.ApiClient
import unnamed.AndroidUtils
import unnamed.HttpRequest
import unnamed.RequestFactory

/**
 * Воркер для отправки колбека подтверждения получения FCM
 */
class FCMMessageCallbackWorker(context: Context,
                               params: WorkerParameters
) : Worker(context, params) {

    override fun doWork(): Result {
        AndroidUtils.log("MWorkerTT", "FCMMessageCallbackWorker doWork", false)

        val data = inputData.keyValueMap
        val type = data["EXTRA_TYPE"]
        val type_id = data["EXTRA_TYPE_ID"]

        // If either key is missing or not a String, no request is made. The work still reports
        // success, so WorkManager does not run it again.
        if (type is String && type_id is String) {
            AndroidUtils.log("FCMMessageCallbackWorker", "START JOB FOR SEND PUSH CALLBACK", false)
            // Passes no response callback. true goes to the error handler as onErrorDelation.
            CallbackSender.sendCallback(type, type_id, null,true)
        }

        return Result.success()
    }

    object CallbackSender {
        /**
         * Callable outside the worker as well. onResponse may be null, and the identifiers and
         * flag are handed to ErrorHandler so the failure path knows which message was being
         * acknowledged.
         */
        fun sendCallback(
            type: String,
            typeId: String,
            onResponse: ((JSONObject?) -> Unit)?,
            onErrorDelation: Boolean
        ) {
            val httpRequest = HttpRequest(JSONObject::class.java)
            val requestData = ApiClient.newRequest()
            requestData.addParam("type_query", "callback_gcm", false)
            requestData.addParam("type_id", typeId, false)
            requestData.addParam("type", type, false)
            httpRequest.setRequest(RequestFactory.create(ApiClient, requestData))
            httpRequest.setTimeout(10, TimeUnit.SECONDS)
            httpRequest.setRetry(2, 500)
            httpRequest.onResponse = ResponseHandler(onResponse)
            httpRequest.onError = ErrorHandler(typeId, type, onResponse, onErrorDelation)
            httpRequest.send()
        }
    }
}
