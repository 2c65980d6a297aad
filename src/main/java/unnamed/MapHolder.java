/*
 * Wraps one HashMap that the constructor creates empty for every value of i; DEFAULT is a shared
 * ValueMarker built with 1.
 */
package unnamed;

import java.util.HashMap;

public final class MapHolder {
    public static final ValueMarker DEFAULT = new ValueMarker(1);
    public final HashMap map;

    public MapHolder(final int i) {
        switch (i) {
            case 1:
                HashMap hashMap = new HashMap<>();
                new HashMap<>();
                this.map = hashMap;
                return;
            case 2:
                HashMap hashMap2 = new HashMap<>();
                this.map = hashMap2;
                return;
            default:
                HashMap hashMap3 = new HashMap<>();
                this.map = hashMap3;
                return;
        }
    }
}
