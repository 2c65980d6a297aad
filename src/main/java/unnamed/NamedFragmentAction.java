package unnamed;

/**
 * Adds no behaviour of its own. The host and name go straight to FragmentNamedState.
 */
public final class NamedFragmentAction
extends FragmentNamedState {
    public NamedFragmentAction(androidx.fragment.app.o host, String name) {
        super(host, name);
    }
}
