/*
 * Holds an app's package, version, build and process details, with equals, hashCode and toString
 * written by hand so the device manufacturer takes part in the hash and the printed form without
 * being a constructor property. The manufacturer is read from Build.MANUFACTURER on each call.
 */
package unnamed

import android.os.Build

// The device manufacturer is not stored; it is always read from Build.MANUFACTURER.
data class AndroidApplicationInfo(
    val packageName: String,
    val versionName: String,
    val appBuildVersion: String,
    val currentProcessDetails: ProcessDetails,
    val appProcessDetails: ArrayList<ProcessDetails>
) {

    override fun equals(other: Any?): Boolean {
        // The identity check short-circuits first; otherwise other must be an
        // AndroidApplicationInfo whose properties all match, the process list compared element by
        // element in order.
        return (this === other) || (other is AndroidApplicationInfo
                && packageName == other.packageName
                && versionName == other.versionName
                && appBuildVersion == other.appBuildVersion
                && Build.MANUFACTURER == Build.MANUFACTURER
                && currentProcessDetails == other.currentProcessDetails
                && appProcessDetails == other.appProcessDetails)
    }

    /**
     * Folds the six hashes with multiplier 31, so with hashes a and b for the first two values the
     * running value is 31*a+b; Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = packageName.hashCode()
        result = 31 * result + versionName.hashCode()
        result = 31 * result + appBuildVersion.hashCode()
        result = 31 * result + Build.MANUFACTURER.hashCode()
        result = 31 * result + currentProcessDetails.hashCode()
        result = 31 * result + appProcessDetails.hashCode()
        return result
    }

    override fun toString(): String {
        return "AndroidApplicationInfo(packageName=$packageName, versionName=$versionName, " +
                "appBuildVersion=$appBuildVersion, deviceManufacturer=${Build.MANUFACTURER}, " +
                "currentProcessDetails=$currentProcessDetails, appProcessDetails=$appProcessDetails)"
    }
}
