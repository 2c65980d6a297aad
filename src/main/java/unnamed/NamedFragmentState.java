package unnamed;

/**
 * Adds nothing to FragmentNamedState; the host and name are passed straight through.
 */
public final class NamedFragmentState extends FragmentNamedState {
    public NamedFragmentState(androidx.fragment.app.o host, String str) {
        super(host, str);
    }
}
