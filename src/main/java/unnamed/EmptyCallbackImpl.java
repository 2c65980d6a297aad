/*
 * A Callback3 implementation with no members or behaviour of its own.
 */
package unnamed;

public final class EmptyCallbackImpl implements Callback3 {
}
