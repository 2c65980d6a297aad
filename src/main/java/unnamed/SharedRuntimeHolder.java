/*
 * Holds the RuntimeHolder kept by RuntimeHolderOwner, creating and storing one at class
 * initialization if the owner has none.
 */
package unnamed;

public abstract class SharedRuntimeHolder {
    public static final RuntimeHolder sharedInstance;

    static {
        RuntimeHolder runtimeHolder;
        // Locking on RuntimeHolderOwner.class makes the check and the set atomic with respect to
        // other code that uses the same lock.
        synchronized (RuntimeHolderOwner.class) {
            if (RuntimeHolderOwner.instance == null) {
                RuntimeHolderOwner.setInstance(new RuntimeHolder());
            }
            runtimeHolder = RuntimeHolderOwner.instance;
        }
        sharedInstance = runtimeHolder;
    }
}
