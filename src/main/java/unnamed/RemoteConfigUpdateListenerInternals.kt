package unnamed

// Rule 3: the kind-0 branch of RemoteConfigUpdateListener.onError, moved here verbatim. Its target, CallbackTarget, is the
// Remote Config library's own realtime client (failed flag, handleError), which nothing in the app creates;
// nothing builds a RemoteConfigUpdateListener of kind 0. Kept out of the build.
internal fun RemoteConfigUpdateListener.onErrorKind0(error: ErrorInfo) {
                (target as CallbackTarget).run {
                    // failed is set under the target's lock before handleError runs.
                    synchronized(this) {
                        failed = true
                    }
                    handleError(error)
                }
}
