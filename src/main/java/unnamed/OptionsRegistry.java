/*
 * A static holder for one shared RemoteConfigManager, null until something assigns it.
 */
package unnamed;

public abstract class OptionsRegistry {
    public static RemoteConfigManager instance;
}
