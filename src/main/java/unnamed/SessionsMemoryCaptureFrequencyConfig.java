/*
 * Config entry for the background memory capture frequency in milliseconds, giving its local
 * setting name and its remote config key.
 */
package unnamed;

public final class SessionsMemoryCaptureFrequencyConfig extends ConfigEntry {
	/**
	 * Starts null, and this class never assigns it.
	 */
	public static SessionsMemoryCaptureFrequencyConfig instance;

	public SessionsMemoryCaptureFrequencyConfig() {
	}

	@Override
	public final String getName() {
		return "com.google.firebase.perf.SessionsMemoryCaptureFrequencyBackgroundMs";
	}

	@Override
	public final String getRemoteKey() {
		return "sessions_memory_capture_frequency_bg_ms";
	}
}
