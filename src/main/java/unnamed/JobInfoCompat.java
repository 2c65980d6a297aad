/*
 * Forwards a trace tag string to setTraceTag on the given JobInfo.Builder.
 */
package unnamed;

import android.app.job.JobInfo;

public abstract class JobInfoCompat {
    public static void setTraceTag(JobInfo.Builder builder, String key) {
        builder.setTraceTag(key);
    }
}
