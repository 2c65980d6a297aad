package unnamed

/**
 * A state of the app's data loading, as DataLoaderInteractor posts it and the loading screen
 * reads it.
 */
abstract class LoaderState
