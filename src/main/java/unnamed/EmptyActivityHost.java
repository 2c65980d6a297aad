package unnamed;

/**
 * Adds no members; behaves exactly as ResponseParser.
 */
public final class EmptyActivityHost extends ResponseParser {
}
