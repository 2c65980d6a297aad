/*
 * Registers the given URI as a trigger with the measurement manager.
 */
package unnamed

import android.net.Uri

internal class UploadUriJob(
    private val repository: MeasurementManagerWrapper,
    private val uri: Uri,
) {

    suspend fun upload() {
        repository.measurementManager
            .registerTrigger(uri)
    }
}
