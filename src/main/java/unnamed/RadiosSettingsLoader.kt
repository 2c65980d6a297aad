package unnamed

import android.view.View
import kotlinx.coroutines.withContext
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.activities.settings.RadiosSettingsActivity

class RadiosSettingsLoader(private val activity: RadiosSettingsActivity) {

    suspend fun load() {
        // Loading state: only the progress bar is visible until the request returns.
        activity.binding.progressView.visibility = View.VISIBLE
        activity.binding.messageBox.hide()
        activity.binding.recyclerView.visibility = View.GONE

        val clientInteractor = activity.clientInteractor
        val result: StationsResult = withContext(clientInteractor.dispatchers.io) {
            clientInteractor.getRadioStations()
        }
        // Progress is hidden before branching, so both success and error paths leave it off.
        activity.binding.progressView.visibility = View.GONE

        if (result.isSuccessful()) {
            val stations = ArrayList<RadioStation>()
            // A "not selected" entry with id "0" always comes first, ahead of the fetched
            // stations.
            stations.add(RadioStation("0", activity.getString(R.string.radio_not_select), ""))
            stations.addAll(result.stations)

            activity.finishImmediately = stations.isEmpty()

            activity.binding.recyclerView.visibility = View.VISIBLE
            val adapter = activity.adapter
            adapter.items.clear()
            adapter.items.addAll(stations)
            adapter.notifyDataSetChanged()
        } else {
            activity.binding.messageBox.showState("STATE_CONNECTION_ERROR")
        }
    }
}
