/*
 * A constant holder; VERSION_BASE is 0, assigned in a static block that also reads the system
 * clock.
 */
package unnamed;

public abstract class StartupConstants {
    public static final int VERSION_BASE;

    static {
        VERSION_BASE = 0;
        System.currentTimeMillis();
    }
}
