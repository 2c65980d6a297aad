/*
 * Receives the start data, each screen-point move and the end of a drag gesture.
 */
package unnamed;

import ru.alneria.sdk.map.DragBeginData;
import ru.alneria.sdk.map.ScreenPoint;

public interface DragListener {
  void onDragBegin(DragBeginData dragBeginData);

  void onDragEnd();

  void onDragMove(ScreenPoint screenPoint);
}
