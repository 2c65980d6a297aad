/*
 * A marker EventListener with no methods or state of its own.
 */
package unnamed;

import java.util.EventListener;

public final class NoopListener implements EventListener {
}
