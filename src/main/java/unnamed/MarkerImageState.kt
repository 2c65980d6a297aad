package unnamed

/** The load attempts of one marker image cache key. */
class MarkerImageState(val groupId: Int, val classId: Int) {
    var isLoading = false
    var attempts = 0
    var lastAttemptMillis = 0L
}
