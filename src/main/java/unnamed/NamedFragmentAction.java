package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.strictmode.Violation;

/**
 * Adds no behaviour of its own. The host and name go straight to Violation.
 */
public final class NamedFragmentAction
extends Violation {
    public NamedFragmentAction(Fragment host, String name) {
        super(host, name);
    }
}
