package unnamed

/** One destination of an ETA request: its 1-based index in the request, metres and seconds. */
class LocationEta(val index: Int, val distance: Int, val duration: Int)
