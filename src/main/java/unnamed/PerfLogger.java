/*
 * Provides one lazily created logger, shared by all callers through getInstance, that formats
 * messages with String.format and writes error and warning text to android.util.Log under a fixed
 * tag. Every method does nothing while enabled is false, which is its initial value. Only
 * logError, logWarn and logWarnFormat reach Log. The constructor takes MultiCodec's shared
 * instance and first creates it, under a lock on MultiCodec.class, if none exists yet.
 */
package unnamed;

import android.util.Log;

import java.util.Locale;

public final class PerfLogger {
    /**
     * volatile ensures that other threads see the instance published by getInstance's
     * double-checked lock only after it is fully constructed.
     */
    public static volatile PerfLogger instance;
    public boolean enabled = false;
    public final MultiCodec logger;

    public PerfLogger() {
        MultiCodec shared;
        synchronized (MultiCodec.class) {
            if (MultiCodec.sharedInstance == null) {
                MultiCodec.sharedInstance = new MultiCodec(0);
            }
            shared = MultiCodec.sharedInstance;
        }
        this.logger = shared;
    }

    public static PerfLogger getInstance() {
        if (instance == null) {
            synchronized (PerfLogger.class) {
                if (instance == null) {
                    instance = new PerfLogger();
                }
            }
        }
        return instance;
    }

    public final void logVerbose() {
        if (enabled) {
            logger.getClass();
        }
    }

    public final void logDebug(String message, Object... args) {
        if (enabled) {
            String.format(Locale.ENGLISH, message, args);
            logger.getClass();
        }
    }

    public final void logError(String message, Object... args) {
        if (enabled) {
            // Locale.ENGLISH keeps number formatting independent of the device locale. A malformed
            // format string throws only while enabled is true.
            String formattedMessage = String.format(Locale.ENGLISH, message, args);
            logger.getClass();
            Log.e("FirebasePerformance", formattedMessage);
        }
    }

    public final void logInfo(String message, Object... args) {
        if (enabled) {
            String.format(Locale.ENGLISH, message, args);
            logger.getClass();
        }
    }

    public final void logWarn(String message) {
        if (enabled) {
            logger.getClass();
            Log.w("FirebasePerformance", message);
        }
    }

    public final void logWarnFormat(String message, Object... args) {
        if (enabled) {
            String formattedMessage = String.format(Locale.ENGLISH, message, args);
            logger.getClass();
            Log.w("FirebasePerformance", formattedMessage);
        }
    }
}
