/*
 * When invoked, emits the shared location-result flow itself into the collector as a single value;
 * the flow's own values are not collected here.
 */
package unnamed

import android.location.Location
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

class FlowForwardingLambda(
    private val collector: FlowCollector<MutableSharedFlow<Result<Location>>>,
    private val flow: MutableSharedFlow<Result<Location>>,
) {
    suspend operator fun invoke() = collector.emit(flow)
}
