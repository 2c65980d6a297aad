/*
 * A checked exception carrying a message and, optionally, a cause.
 */
package unnamed;

public class StorageException extends Exception {

    public StorageException(String str) {
        super(str);
    }

    public StorageException(String str, Throwable th2) {
        super(str, th2);
    }
}
