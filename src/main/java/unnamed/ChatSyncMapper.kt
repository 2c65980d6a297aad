/*
 * Maps chat API responses into session, message-sync and send results. parseSession reuses
 * parseMessages for the message list and other party's name, adding the token and sync id.
 * parseMessages walks newMsgs, building outgoing, incoming or system entries by msgType and
 * looking up local files for file messages. A non-success response or a body that isn't a
 * JSONObject becomes an ERROR result from fromResponse.
 */
package unnamed

import android.net.Uri
import java.util.Calendar
import kotlinx.coroutines.async
import org.json.JSONObject

class ChatSyncMapper(val filesStorage: ChatFileStorage) : ResponseParser() {

    /**
     * Message dates are parsed with this pattern in the service time zone; missing or unparseable
     * dates fall back to the current time.
     */
    val dateFormat = DateFormatter("yyyy-MM-dd HH:mm:ss")

    suspend fun parseSession(apiResponse: BaseResponse): SessionResult {
        val response = (apiResponse as? SuccessResponse)?.body as JSONObject?
        val status = response?.parseStatus2() ?: ResultStatus.ERROR
        // Only a head status of 1 yields a real session; otherwise token and sync id are blank and
        // no messages are returned.
        if (response == null || status != ResultStatus.OK) {
            return SessionResult(
                    ResultStatus.ERROR,
                    fromResponse(apiResponse),
                    "",
                    "",
                    0,
                    emptyList()
            )
        }
        // The same response is parsed again to get the messages and the other party's name.
        val messages = parseMessages(apiResponse)
        val body = response.optJSONObject("body")
        val token = body?.optString("token") ?: ""
        val syncId = body?.optInt("syncId") ?: 0
        return SessionResult(status, null, messages.okkUserName, token, syncId, messages.messages)
    }

    suspend fun parseMessages(apiResponse: BaseResponse): OkkMessagesResult {
        val response = (apiResponse as? SuccessResponse)?.body as JSONObject?
        if (response == null) {
            return OkkMessagesResult(
                    ResultStatus.ERROR,
                    fromResponse(apiResponse),
                    "",
                    0,
                    emptyList()
            )
        }
        var okkUserName = ""
        val messages = mutableListOf<ChatMessage>()
        val body = response.optJSONObject("body")
        val syncId = body?.optInt("syncId") ?: 0
        val yourId = body?.optInt("yourId") ?: 0
        val newMsgs = body?.optJSONArray("newMsgs")
        if (newMsgs != null) {
            for (index in 0 until newMsgs.length()) {
                val json = newMsgs[index]
                if (json is JSONObject) {
                    val id = json.optLong("idx")
                    val senderJson = json.optJSONObject("sender")
                    // A missing sender or id gives -1, which counts as own only if yourId is also
                    // -1.
                    val senderId = senderJson?.optInt("id", -1) ?: -1
                    val name = senderJson?.optString("name")
                    val text = json.optString("msg")
                    val msgType = json.optInt("msgType")
                    val date = try {
                        dateFormat.parseCalendar(json.optString("date"), ChatApi.serviceTimeZone)
                                ?: Calendar.getInstance()
                    } catch (e: Exception) {
                        Calendar.getInstance()
                    }
                    val isMy = senderId == yourId
                    // Own and system texts are URL-decoded, while incoming plain text keeps the
                    // raw string.
                    val encoded = if (text.isEmpty()) text else Uri.decode(text) ?: text
                    // Types 1 and 2 are file messages, 0 plain text and 4 a system entry; any
                    // other type adds nothing.
                    when (msgType) {
                        1, 2 -> {
                            val parts = text.split("\n")
                            val fileCaption = if (parts.isEmpty()) "" else parts[0]
                            // The lookup runs in the storage's scope and is awaited at once, so
                            // each file message suspends the loop until it finishes.
                            val file = filesStorage.scope.async { filesStorage.findFile(text) }.await()
                            var fileSize = file?.length() ?: 0L
                            // Without a local file the size comes from the third line of the message
                            if (file == null && parts.size > 2) {
                                // If the digits from that line don't parse as a Long, the size
                                // stays 0.
                                fileSize = DigitExtractor.extractDigits(parts[2]).toLongOrNull() ?: 0L
                            }
                            val fileItem = FileContent(file, fileCaption, text, fileSize, fileCaption.trim(), false)
                            if (isMy) {
                                messages.add(Outgoing(id, date, MessageResult.SENT, fileItem))
                            } else {
                                messages.add(IncomingEvent(id, date, fileItem))
                            }
                        }
                        0 -> {
                            if (isMy) {
                                messages.add(Outgoing(id, date, MessageResult.SENT, TranslatedText(encoded, false, false, null)))
                            } else {
                                messages.add(IncomingEvent(id, date, TranslatedText(text)))
                            }
                        }
                        4 -> {
                            val system = TranslatedText(encoded, false, false, null)
                            messages.add(CalendarDataPoint(id, date, system))
                        }
                    }
                    // Each message not sent by this user overwrites the name, so the last one
                    // wins; a missing name becomes an empty string.
                    if (!isMy) {
                        okkUserName = name ?: ""
                    }
                }
            }
        }
        // Status comes from head however many messages were built, so a list can come back with
        // ERROR.
        val status = response.parseStatus2()
        val result = parseError(response)
        return OkkMessagesResult(status, result, okkUserName, syncId, messages)
    }

    fun mapSendMessage(response: BaseResponse): SendResult {
        val json = (response as? SuccessResponse)?.body as JSONObject?
        if (json != null) {
            val body = json.optJSONObject("body")
            val syncId = body?.optInt("syncId") ?: 0
            // The raw head status is returned beside the mapped one, with -1 when head or status
            // is missing.
            val headStatus = json.optJSONObject("head")?.optInt("status", -1) ?: -1
            val status = json.parseStatus2()
            val result = parseError(json)
            return SendResult(status, result, headStatus, syncId)
        }
        return SendResult(ResultStatus.ERROR, fromResponse(response), 0, 0)
    }

    companion object {
        @JvmStatic
        fun JSONObject.parseStatus2(): ResultStatus {
            val head = optJSONObject("head")
            // Only status 1 counts as OK; a missing head or status reads as -1 and maps to ERROR.
            val status = head?.optInt("status", -1) ?: -1
            return if (status == 1) ResultStatus.OK else ResultStatus.ERROR
        }
    }
}
