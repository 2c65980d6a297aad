package unnamed

class RequestBundle(val callback: LocationUpdateListener, val request: LocationRequest2, val flow: EventFlow)
