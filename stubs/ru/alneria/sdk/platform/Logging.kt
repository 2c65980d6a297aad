// Stand-in for the map SDK's log hooks (ru.alneria.sdk.platform.LogSink, LogMessage, LogLevel): where the SDK hands its log lines to the app.
package ru.alneria.sdk.platform

enum class LogLevel { VERBOSE, INFO, WARNING, ERROR, FAULT }

data class LogMessage(val level: LogLevel, val file: String, val line: Int, val text: String)

interface LogSink {
    fun write(logMessage: LogMessage)
}
