package unnamed

/** An Int to Int map, as ParcelCreator6's kind 28 reads it from a parcel (key, value pairs). */
class CoroutineScopeRef(val values: Map<Int, Int>)
