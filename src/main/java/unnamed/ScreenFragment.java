/*
 * An empty final subclass of the AndroidX FragmentManager that adds no behavior of its own.
 */
package unnamed;

public final class ScreenFragment extends androidx.fragment.app.FragmentManager {
}
