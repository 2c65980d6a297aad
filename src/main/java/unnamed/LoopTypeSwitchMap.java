/*
 * Maps each LoopType constant's ordinal to a fixed case number from 1 to 8 for array-indexed
 * switching; any constant not listed stays 0.
 */
package unnamed;

public abstract class LoopTypeSwitchMap {

  /**
   * Sized from values(), so every ordinal is a valid index.
   */
  public static final int[] LOOP_TYPE = new int[LoopType.values().length];

  static {
    // Each assignment is guarded on its own, so a constant absent at run time only skips its entry
    // instead of failing class initialisation.
    try {
       LOOP_TYPE[LoopType.FOR_IN.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) { }

    try {
       LOOP_TYPE[LoopType.FOR_IN_CONST.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) { }

    try {
       LOOP_TYPE[LoopType.FOR_IN_LET.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) { }

    try {
       LOOP_TYPE[LoopType.FOR_LET.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) { }

    try {
       LOOP_TYPE[LoopType.FOR_OF.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) { }

    try {
       LOOP_TYPE[LoopType.FOR_OF_CONST.ordinal()] = 6;
    } catch (NoSuchFieldError ignored) { }

    try {
       LOOP_TYPE[LoopType.FOR_OF_LET.ordinal()] = 7;
    } catch (NoSuchFieldError ignored) { }

    try {
       LOOP_TYPE[LoopType.WHILE.ordinal()] = 8;
    } catch (NoSuchFieldError ignored) { }
  }
}
