/*
 * Holds one shared monitor object and a volatile static ClearCredentialException reference that is
 * visible across threads.
 */
package unnamed;

public abstract class GlobalLock {

    public static final Object LOCK = new Object();
    public static volatile ClearCredentialException instance;
}
