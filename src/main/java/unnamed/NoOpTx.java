/*
 * Declares a ListenerHandler subclass that adds no members or overrides.
 */
package unnamed;

public final class NoOpTx extends ListenerHandler {}
