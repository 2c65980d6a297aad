/*
 * One shared DefaultTracker, created once when this interface is initialized, is exposed here.
 */
package unnamed;

public interface Defaults {
    public static final DefaultTracker DEFAULT_INSTANCE = new DefaultTracker();
}
