package unnamed;

/**
 * Adds no members; behaves exactly as ResponseParser2.
 */
public final class EmptyActivityHost extends ResponseParser2 {
}
