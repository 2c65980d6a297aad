/*
 * Two no-argument callbacks that an implementer receives at start and at finish.
 */
package unnamed;

public interface ProgressCallbacks {
    public void onStarted();

    public void onFinished();
}
