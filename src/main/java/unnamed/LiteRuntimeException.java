/*
 * Subclass of ResponseParser that adds no members; everything comes from ResponseParser.
 */
package unnamed;

public final class LiteRuntimeException extends ResponseParser {
}
