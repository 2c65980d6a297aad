/*
 * Marker type that adds no members to the raw Iterable interface.
 */
package unnamed;

public interface EventIterable extends Iterable {
}
