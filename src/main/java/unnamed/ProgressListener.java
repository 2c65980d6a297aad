/*
 * Receives start, float progress and end callbacks, each keyed by step id.
 */
package unnamed;

public interface ProgressListener {
    void onStepStart(int stepId);

    void onStepUpdate(int stepId, float progress);

    void onStepEnd(int stepId);
}
