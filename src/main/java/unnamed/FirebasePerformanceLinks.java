/*
 * Joins a project id and an Android app id into a Firebase Performance console address.
 */
package unnamed;

public abstract class FirebasePerformanceLinks {
	public static String buildFirebasePerformanceConsoleUrl(String projectId, String appId) {
		return GeneralHelpers.INSTANCE.buildFour("https://console.firebase.google.com/project/", projectId, "/performance/app/android:", appId);
	}
}
