/*
 * An immutable wrapper carrying one Handle, set in the constructor and never reassigned.
 */
package unnamed;

public final class HandleHolder {
    public final Handle handle;

    public HandleHolder(final Handle handle) {
        this.handle = handle;
    }
}
