package unnamed

class StubLifecycleObserver : LifecycleEventListener {
    override fun onStateChanged(source: LifecycleSource, event: LifecycleEventType) {
        // Every event throws, so this observer must never receive lifecycle events.
        throw NullPointerException()
    }

}
