/*
 * Returns an unmodifiable snapshot of a list, so later changes to the input are not seen. A null
 * input yields an empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ListCopier {

  public static List immutableCopy(List input) {
    if (input == null) {
      return Collections.emptyList();
    }
    return Collections.unmodifiableList(new ArrayList(input));
  }
}
