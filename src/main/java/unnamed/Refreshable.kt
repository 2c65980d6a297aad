package unnamed

/** Something the app can ask to reload its data; presenters hold it only as a dependency. */
interface Refreshable
