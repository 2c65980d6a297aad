/*
 * Builds a lookup table for switching on TimeMode, with one slot per constant. Slots 0 to 3 are
 * set to 1 to 4 in turn, each write guarded against NoSuchFieldError, and any slot left unwritten
 * stays 0.
 */
package unnamed;

public abstract class TimeModeIndexes {
    public static final int[] $SwitchMap$unnamed$TimeMode;

    static {
        int[] map = new int[TimeMode.values().length];
        try {
            TimeMode mode = TimeMode.NOW;
            map[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            TimeMode mode = TimeMode.NOW;
            map[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            TimeMode mode = TimeMode.NOW;
            map[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            TimeMode mode = TimeMode.NOW;
            map[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$unnamed$TimeMode = map;
    }
}
