/*
 * Passes a successful location result on to the radar presenter's view state and ignores a failed
 * one.
 */
package unnamed

import android.location.Location
import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

class RadarLocationCollector(private val mPresenter: RadarPresenter) {

  suspend operator fun invoke(result: Result<Location>) {
    result.getOrNull()?.let {
      mPresenter.viewState.updateCurrentLocation(it)
    }
  }

}
