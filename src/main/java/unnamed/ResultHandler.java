/*
 * Abstract base whose five callbacks cover an error, a cancel, completion, a result and an event,
 * and every subclass must implement all of them.
 */
package unnamed;

public abstract class ResultHandler {
    public abstract void onError(String message, Throwable throwable);

    public abstract void onCancel();

    public abstract void onComplete();

    public abstract void onResult(ResultData result);

    public abstract void onEvent(EventSource source, EventInfo info);
}
