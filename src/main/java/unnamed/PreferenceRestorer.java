/*
 * Sets the tracked active service from saved preferences, falling back to the device number and
 * service type given by the caller.
 */
package unnamed;

import kotlin.reflect.KProperty;

public abstract class PreferenceRestorer {
    public static void restorePreference(NetworkMonitor networkMonitor, int deviceNumber, ServiceType serviceType) {
        KProperty[] kPropertyArr = NetworkMonitor.properties;
        // The first and second entries of NetworkMonitor.properties hold the saved id and the
        // saved type name, read through separate int and string stores.
        int readPreference = networkMonitor.intPrefs.readPreference(kPropertyArr[0]);
        AuthTypeResolver authTypeResolver = ServiceType.resolver;
        String readString = networkMonitor.stringPrefs.readString(kPropertyArr[1]);
        authTypeResolver.getClass();
        ServiceType resolveType = AuthTypeResolver.resolveType(readString);
        // Both saved values must be usable: a stored id of 3 whose type name resolves to null
        // still falls back to both arguments, so the id and the type never come from different
        // sources.
        if (readPreference == -1 || resolveType == null) {
            ActiveServiceTracker.currentServiceId = deviceNumber;
            ActiveServiceTracker.currentService = serviceType;
        } else {
            ActiveServiceTracker.currentServiceId = readPreference;
            ActiveServiceTracker.currentService = resolveType;
        }
    }
}
