/*
 * Logging helpers that prefix tags with TRuntime. and log only at the levels that Log.isLoggable
 * enables.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

public abstract class TRuntimeLog {
    public static void logDebug(Object obj, String str, String str2) {
        // Level 3 is Log.DEBUG, and the 6 used below is Log.ERROR.
        if (Log.isLoggable(buildTag(str), 3)) {
            String.format(str2, obj);
        }
    }

    public static void logError(String str, String str2, Exception exc) {
        String buildTag = buildTag(str);
        if (Log.isLoggable(buildTag, 6)) {
            Log.e(buildTag, str2, exc);
        }
    }

    public static String buildTag(String str) {
        if (Build.VERSION.SDK_INT < 26) {
            String concat = "TRuntime.".concat(str);
            // Before API 26, tags longer than 23 characters are cut: TRuntime. is 9 characters, so
            // any str longer than 14 is truncated.
            return concat.length() > 23 ? concat.substring(0, 23) : concat;
        }
        return "TRuntime.".concat(str);
    }
}
