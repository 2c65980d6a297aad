package unnamed

import android.location.Location
import kotlinx.coroutines.flow.MutableSharedFlow

class RequestBundle(val callback: LocationUpdateListener, val request: LocationRequest2, val flow: MutableSharedFlow<Result<Location>>)
