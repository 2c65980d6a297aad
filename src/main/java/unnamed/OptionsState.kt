package unnamed

/**
 * Result of loading a city's options: OptionsHolder when they are at hand, Failure when the fetched
 * response was invalid.
 */
abstract class OptionsState
