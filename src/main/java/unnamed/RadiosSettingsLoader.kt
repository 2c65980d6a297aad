/*
 * Loads the user's radio stations off the main thread and fills the settings list, switching
 * progress, list and message views around the request. On success the list always starts with a
 * "not selected" entry with id "0", followed by the fetched stations. On failure a
 * connection-error state is shown instead.
 */
package unnamed

import android.view.View
import kotlinx.coroutines.withContext
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.activities.settings.RadiosSettingsActivity

class RadiosSettingsLoader(private val activity: RadiosSettingsActivity) {

    suspend fun load() {
        activity.binding.progressView.visibility = View.VISIBLE
        activity.binding.messageBox.hide()
        activity.binding.recyclerView.visibility = View.GONE

        val clientInteractor = activity.clientInteractor
        // Only the repository call runs on the IO dispatcher; the view changes around it run in
        // the caller's context.
        val result: StationsResult = withContext(IoDispatcher.io) {
            clientInteractor.repository.getUserRadio() as StationsResult
        }
        activity.binding.progressView.visibility = View.GONE

        if (result.isSuccessful()) {
            val stations = ArrayList<RadioStation>()
            stations.add(RadioStation("0", activity.getString(R.string.radio_not_select), ""))
            // Only elements that are RadioStation instances are kept.
            stations.addAll(result.stations.filterIsInstance<RadioStation>())

            // A size of 1 means only the placeholder is present, for example zero fetched stations
            // gives size 1 and sets the flag to true.
            activity.finishImmediately = stations.size <= 1

            activity.binding.recyclerView.visibility = View.VISIBLE
            val adapter = activity.adapter
            // The radio adapter's items are the ArrayList of stations it was built with.
            @Suppress("UNCHECKED_CAST")
            val items = adapter.items as ArrayList<RadioStation>
            // The adapter's own list is refilled in place, so notifyDataSetChanged redraws the new
            // contents.
            items.clear()
            items.addAll(stations)
            adapter.notifyDataSetChanged()
        } else {
            activity.binding.messageBox.showState("STATE_CONNECTION_ERROR")
        }
    }
}
