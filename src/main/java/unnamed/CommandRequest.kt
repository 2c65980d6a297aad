/*
 * Wraps a ParsedCommand in a BaseMessage with fixed base arguments.
 */
package unnamed

class CommandRequest(@JvmField val command: ParsedCommand) : BaseMessage(29, false, "", null)
