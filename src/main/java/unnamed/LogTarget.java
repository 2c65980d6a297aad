/*
 * Enum of three log target constants; only their names and order are defined.
 */
package unnamed;

public enum LogTarget {
	CRASHLYTICS,
	PERFORMANCE,
	MATT_SAYS_HI,
	;

	LogTarget() {
	}
}
