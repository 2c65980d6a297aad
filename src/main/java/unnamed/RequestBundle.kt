/*
 * Holds a location listener, its request parameters and the flow that receives its Result-wrapped
 * locations.
 */
package unnamed

import android.location.Location
import kotlinx.coroutines.flow.MutableSharedFlow

class RequestBundle(val callback: LocationUpdateListener, val request: LocationRequestParams, val flow: MutableSharedFlow<Result<Location>>)
