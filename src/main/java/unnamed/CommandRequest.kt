package unnamed

/**
 * The base arguments are fixed, so only the command differs between instances.
 */
class CommandRequest(@JvmField val command: Command) : BaseMessage(29, false, "", null)
