/*
 * Fills two int tables in which each filled entry holds its own index, for switch lookups by
 * ordinal. Their lengths come from EnumSupport.ordinals(5) and ordinals(7). Index 0 is never
 * written and keeps 0, so sevenValueMap[3] is 3 while sevenValueMap[0] is 0.
 */
package unnamed;

// Switch lookup tables indexed by enum ordinal
public abstract class EnumSwitchMaps {
    public static final int[] fiveValueMap = new int[EnumSupport.ordinals(5).length];
    public static final int[] sevenValueMap;

    static {
        // Each store sits in its own try, so a NoSuchFieldError leaves that entry at 0 and the
        // later stores still run. An array shorter than the highest index would throw
        // ArrayIndexOutOfBoundsException, which these catches do not take.
        try {
            EnumSwitchMaps.fiveValueMap[1] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            EnumSwitchMaps.fiveValueMap[2] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            EnumSwitchMaps.fiveValueMap[3] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            EnumSwitchMaps.fiveValueMap[4] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        // The field is assigned here, after fiveValueMap is filled, and is null before this line.
        sevenValueMap = new int[EnumSupport.ordinals(7).length];
        try {
            EnumSwitchMaps.sevenValueMap[1] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            EnumSwitchMaps.sevenValueMap[2] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            EnumSwitchMaps.sevenValueMap[3] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            EnumSwitchMaps.sevenValueMap[4] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            EnumSwitchMaps.sevenValueMap[5] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            EnumSwitchMaps.sevenValueMap[6] = 6;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
    }
}
