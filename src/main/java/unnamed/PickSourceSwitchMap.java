/*
 * Filled once during class initialisation and only read afterwards.
 */
package unnamed;

/** Maps {@link PickSource} constants to the case numbers used by switch statements. */
public abstract class PickSourceSwitchMap {
    public static final int[] $SwitchMap$unnamed$PickSource;

    static {
        // One slot per constant. Slots not assigned below stay 0, which matches no case label in a
        // switch built on this table.
        int[] map = new int[PickSource.values().length];
        try {
            PickSource source = PickSource.PICK_FROM_GALLERY;
            // NoSuchFieldError is caught so that a constant absent at run time leaves its slot at
            // 0 instead of failing class initialisation.
            map[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            PickSource source = PickSource.PICK_FROM_GALLERY;
            map[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            PickSource source = PickSource.PICK_FROM_GALLERY;
            map[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$unnamed$PickSource = map;
    }
}
