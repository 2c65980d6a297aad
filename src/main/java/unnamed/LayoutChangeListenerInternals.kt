package unnamed

/*
 * Library-internal kinds moved out of LayoutChangeListener: CameraX PreviewView's own layout
 * listener (kind 4), which redraws the preview when its size changes, and the map SDK's
 * RoadEventCard layout listener (any other kind). Their obfuscated members are not in the tree
 * and nothing in the app builds these kinds. This file stays out of the build (rule 3 on
 * left-out.txt).
 */

import android.view.View
import androidx.camera.view.PreviewView
import ru.alneria.sdk.road_events.RoadEventCard

fun LayoutChangeListener.onLibraryLayoutChange(
    kind: Int, target: Any, v: View, left: Int, top: Int, right: Int, bottom: Int,
    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
) {
        when (kind) {
            4 -> {
                target as PreviewView

                // Compares only width and height, so a move without resizing does nothing.
                val dims = (right - left) == (oldRight - oldLeft) &&
                        (bottom - top) == (oldBottom - oldTop)

                if (!dims) {
                    target.a()
                    ThreadUtils.checkMainThread()
                    target.viewPort
                }
            }
            else -> {
                RoadEventCard.a(
                    target as RoadEventCard,
                    v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom
                )
            }

        }
}
