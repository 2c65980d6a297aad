package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.strictmode.Violation;

/**
 * Adds nothing to Violation; the host and name are passed straight through.
 */
public final class NamedFragmentState extends Violation {
    public NamedFragmentState(Fragment host, String str) {
        super(host, str);
    }
}
