/*
 * Untyped one-argument function that maps an object to a result.
 */
package unnamed;

public interface ValueFunction {
    public abstract Object apply(Object arg);
}
