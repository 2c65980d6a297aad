package unnamed

import com.google.android.gms.location.LocationSettingsResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * The success listener of LocationSettingsChecker.create: satisfied settings resume the caller with
 * status 0 ("Ok").
 */
class ResultResumeCallback(val continuation: Continuation<in StatusHolder>) : Function1<LocationSettingsResponse?, Unit> {
    /**
     * A null task result throws before the continuation is resumed. Otherwise it always resumes
     * successfully with an "Ok" result.
     */
    override fun invoke(p1: LocationSettingsResponse?) {
        p1!!
        continuation.resume(StatusHolder(ViewBuilderHolder(0, "Ok", null), CompositeHandler(26)))
    }
}
