package unnamed

/**
 * A command decoded from a push payload (CommandDecoder) and carried by a [CommandRequest];
 * PushNotificationHandler runs it by its kind.
 */
interface ParsedCommand
