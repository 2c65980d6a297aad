/*
 * Computes an InsetsSession for an activity from map view options.
 */
package unnamed;

public interface InsetsComputer {
   InsetsSession computeInsets(BaseActivity activity, MapViewOptions options);
}
