/*
 * Provides one shared EMPTY instance of MessageBase that adds no members.
 */
package unnamed;

public final class EmptyMessage extends MessageBase {
    public static final EmptyMessage EMPTY = new EmptyMessage();
}
