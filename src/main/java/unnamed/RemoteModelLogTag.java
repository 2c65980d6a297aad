package unnamed;

/**
 * Logger used by the remote model utilities.
 */
public abstract class RemoteModelLogTag {
    /**
     * Created once at class initialization and shared by every caller.
     */
    public static final ComponentLogger LOG_TAG = new ComponentLogger("RemoteModelUtils", "");
}
