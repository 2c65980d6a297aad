package unnamed

/*
 * Kinds moved out of DispatchingClickListener: an ActionItem's click (kind 1; ActionItem is in
 * neither the tree nor a served library), the map SDK's road-event action
 * button click (kind 2), its directory search layout click (kind 5) and its traffic control click
 * (kind 13). Their obfuscated members are not in the tree and nothing in the app builds these
 * kinds. This file stays out of the build (rule 3 on left-out.txt).
 */

import android.view.View
import ru.alneria.sdk.directory.SearchLayout
import ru.alneria.sdk.road_events.RoadEventActionButton
import ru.alneria.sdk.traffic.TrafficControl

fun DispatchingClickListener.onLibraryClick(view: View?) {
    when (this.index) {
      // The view must be non-null here, or `!!` throws.
      1 -> (target as ActionItem).onClick.invoke(view!!)
      2 -> RoadEventActionButton.a(target as RoadEventActionButton, view)
      5 -> SearchLayout.a(target as SearchLayout, view)
      13 -> TrafficControl.a(target as TrafficControl, view)
    }
}
