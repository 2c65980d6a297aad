package unnamed;

import com.google.android.gms.common.internal.GmsLogger;

/**
 * Logger used by the remote model utilities.
 */
public abstract class RemoteModelLogTag {
    /**
     * Created once at class initialization and shared by every caller.
     */
    public static final GmsLogger LOG_TAG = new GmsLogger("RemoteModelUtils", "");
}
