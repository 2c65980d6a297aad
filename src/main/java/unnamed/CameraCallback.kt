/*
 * Routes camera events to the listeners held by a CameraController. The index fixed at
 * construction decides how the argument is cast and which listener fires. Index 0 reports a camera
 * start. Index 1 maps a state ordinal to move or idle. Indexes 2 and 4 hide the gesture progress
 * for some move results. Index 3 and any other index pass the exception to MainThread and then
 * hide the progress.
 */
package unnamed

import ru.alneria.sdk.map.CameraAnimatedMoveResult
import ru.alneria.sdk.map.CameraPosition
import ru.alneria.sdk.map.CameraState

// Camera event callbacks; index selects the handler
class CameraCallback(val controller: CameraController, val index: Int) : (Any) -> Unit {
  override fun invoke(p: Any) {
    when (this.index) {
      0 -> {
        p as CameraPosition
        controller.stateListener?.onCameraStart()
      }
      1 -> {
        p as CameraState
        // Ordinal 1 does nothing, and an ordinal outside 0 to 2 throws.
        when (p.ordinal) {
          0 -> controller.positionListener?.onCameraMove(true)
          1 -> {}
          2 -> controller.moveListener?.onCameraIdle()
          else -> throw NoWhenBranchMatchedException()
        }
      }
      2 -> {
        p as CameraAnimatedMoveResult
        // Ordinal 0 leaves the progress shown, and ordinals 1 and 2 both hide it.
        when (p.ordinal) {
          0 -> {}
          1 -> controller.gestureHandler?.hideProgress()
          2 -> controller.gestureHandler?.hideProgress()
          else -> throw NoWhenBranchMatchedException()
        }
      }
      3 -> {
        // A non-Exception argument fails this cast with ClassCastException.
        p as Exception
        MainThread.instance.handle(p)
        controller.gestureHandler?.hideProgress()
      }
      4 -> {
        p as CameraAnimatedMoveResult
        when (p.ordinal) {
          0 -> {}
          1 -> controller.gestureHandler?.hideProgress()
          2 -> controller.gestureHandler?.hideProgress()
          else -> throw NoWhenBranchMatchedException()
        }
      }
      else -> {
        p as Exception
        MainThread.instance.handle(p)
        controller.gestureHandler?.hideProgress()
      }
    }
  }
}
