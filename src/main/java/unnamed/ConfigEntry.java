/*
 * Mutable holder pairing a name with its ConfigMetadata; both start as null.
 */
package unnamed;

public final class ConfigEntry {
    public ConfigMetadata configMetadata;

    public String name;
}
