package unnamed

/**
 * A message that the push service hands on to the app: a notification with its data
 * (PushMessage) or a data-only message (DataMapModel).
 */
abstract class DataModel
