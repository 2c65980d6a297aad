/*
 * Interface for objects that expose a single HeldValue through getValue.
 */
package unnamed;

public interface ValueHolder {
    HeldValue getValue();
}
