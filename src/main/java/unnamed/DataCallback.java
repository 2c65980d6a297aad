/*
 * Receives an asynchronous outcome: an untyped result object, or the exception that occurred
 * instead.
 */
package unnamed;

public interface DataCallback {
    void onDataReady(Object result);

    void onError(Exception error);
}
