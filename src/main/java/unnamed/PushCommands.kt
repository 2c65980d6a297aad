package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Uploads the log file of the day [daysAgo] days back (0 today, -1 yesterday; ByteStrings.queryFlag). */
class AsyncCommand(@JvmField val daysAgo: Int) : ParsedCommand

object NoOpCommand : ParsedCommand

/** Deletes the log files. */
object DeleteFileCommand : ParsedCommand

/** Uploads today's log file. */
object BackgroundCommand : ParsedCommand

/** Server entries to add to the stored added addresses. */
class AddressesCommand(@JvmField val addresses: List<SecureKey>) : ParsedCommand

/** Clears the stored added addresses. */
object ResetAddressesCommand : ParsedCommand

object CommandDecoder {
    /**
     * The decrypted text is one line "kind[:payload]" (this project's choice: the format is not in the tree):
     * 0 no-op, 1 log upload with payload daysAgo, 2 delete log files, 3 upload today's log, 4 add addresses with
     * a "dsw" list as payload (ServerListParser.parseServerList), 5 reset addresses. Anything else gives null.
     */
    @JvmStatic
    fun decode(text: String): ParsedCommand? {
        val line = text.trim()
        val kind = line.substringBefore(':')
        val payload = line.substringAfter(':', "")
        return when (kind) {
            "0" -> NoOpCommand
            "1" -> AsyncCommand(payload.toIntOrNull() ?: 0)
            "2" -> DeleteFileCommand
            "3" -> BackgroundCommand
            "4" -> AddressesCommand(ServerListParser.parseServerList(payload))
            "5" -> ResetAddressesCommand
            else -> null
        }
    }
}

/** Runs an [AsyncCommand]: uploads the log file of the command's day. */
class RunCommandJob(private val command: AsyncCommand, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ByteStrings.VARIANT_3.queryFlag(command.daysAgo)
    }
}
