/*
 * Abstract subclass of EventBase that adds no members of its own.
 */
package unnamed;

public abstract class AbstractEventBase extends EventBase {
}
