/*
 * Receives a TaskConfig when a task updates, starts or stops.
 */
package unnamed;

public interface CommandListener {
    void onUpdate(TaskConfig taskConfig);
    void onStart(TaskConfig taskConfig);
    void onStop(TaskConfig taskConfig);
}
