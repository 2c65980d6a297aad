/*
 * A config flag whose key is the Firebase Performance network-event-count setting for the
 * foreground; instance holds a shared copy.
 */
package unnamed;

public final class NetworkEventCounter extends ConfigFlag {
    public static NetworkEventCounter instance;

    @Override
    public final String getFlagKey() {
        return "com.google.firebase.perf.NetworkEventCountForeground";
    }
}
