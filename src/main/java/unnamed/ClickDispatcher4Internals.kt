package unnamed

/*
 * Library-internal kinds moved out of ClickDispatcher4: the map SDK's road-event button click
 * (kind 0), material's clear-text end icon (kind 13: its delegate clears the edit text and
 * refreshes the icon) and the map SDK's compass control click (kind 14). Their obfuscated members
 * are not in the tree and nothing in the app builds these kinds. This file stays out of the build
 * (rule 3 on left-out.txt).
 */

import android.view.View
import ru.alneria.sdk.map.CompassControl
import ru.alneria.sdk.map.CompassControlModel
import ru.alneria.sdk.road_events.AddRoadEventButton
import ru.alneria.sdk.road_events.AddRoadEventCardModel

fun ClickDispatcher4.onLibraryClick(view: View) {
        when (kind) {
            0 -> AddRoadEventButton.a(target as AddRoadEventCardModel, view)
            13 -> {
                val controller = target as Controller
                val editText = controller.editText
                // The clear callback fires only when an edit text exists.
                if (editText != null) {
                    editText.text?.clear()
                    controller.onTextCleared()
                }
            }
            14 -> CompassControl.a(target as CompassControlModel, view)
        }
}
