/*
 * Mutable holder pairing a ConfigValue and two flags with a mode fixed at construction.
 */
package unnamed;

public final class ConfigState {
    public ConfigValue value;
    public boolean flagB;
    public boolean flagC;
    public final int mode;

    public ConfigState(int mode) {
        this.mode = mode;
    }
}
