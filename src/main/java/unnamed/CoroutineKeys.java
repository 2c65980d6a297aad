/*
 * Holds a single shared CoroutineKey instance, created once when the class loads.
 */
package unnamed;

public abstract class CoroutineKeys {

    public static final CoroutineKey KEY = new CoroutineKey(1);
}
