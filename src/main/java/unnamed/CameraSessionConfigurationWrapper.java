/*
 * Wraps an Android SessionConfiguration built from the given outputs, and keeps a read-only list
 * of per-output wrappers next to it. The constructor creates the session on the serial executor
 * with the given state callback. It then reads the platform's output configurations back and wraps
 * each one for the running API level. The getters and setters delegate straight to that single
 * SessionConfiguration. So setSessionParameters and setInputConfiguration change the object that
 * every caller of getSessionConfiguration sees.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class CameraSessionConfigurationWrapper implements OutputConfigHolder {

    public final SessionConfiguration sessionConfiguration;
    /**
     * Same size and order as the platform's output list. An entry is null when its
     * OutputConfiguration was null or the API level is below 24.
     */
    public final List outputConfigurations;

    public CameraSessionConfigurationWrapper(ArrayList outputs, SerialExecutor serialExecutor, SessionStateCallback sessionStateCallback) {
        // Session type 0 is SessionConfiguration.SESSION_REGULAR.
        SessionConfiguration sessionConfiguration = new SessionConfiguration(0, CaptureSessionConfig.toSessionOutputs(outputs), serialExecutor, sessionStateCallback);
        this.sessionConfiguration = sessionConfiguration;
        List<OutputConfiguration> outputConfigurations = sessionConfiguration.getOutputConfigurations();
        ArrayList wrappedOutputs = new ArrayList(outputConfigurations.size());
        for (OutputConfiguration configuration : outputConfigurations) {
            PhysicalOutput physicalOutput = null;
            if (configuration != null) {
                // Pick the wrapper matching the running API level; none below 24.
                int sDKVersion = Build.VERSION.SDK_INT;
                OutputWrapper wrapper = sDKVersion >= 33 ? new OutputApi33(configuration) : sDKVersion >= 28 ? new OutputApi28(new OutputConfigApi28(configuration)) : sDKVersion >= 26 ? new OutputApi26(new OutputConfigApi26(configuration)) : sDKVersion >= 24 ? new OutputWrapper(new OutputConfigApi24(configuration)) : null;
                if (wrapper != null) {
                    physicalOutput = new PhysicalOutput(wrapper);
                }
            }
            // Null is still added, so positions keep matching the platform list.
            wrappedOutputs.add(physicalOutput);
        }
        // Read-only view: add or set calls on it throw UnsupportedOperationException.
        this.outputConfigurations = Collections.unmodifiableList(wrappedOutputs);
    }

    @Override
    public final Object getSessionConfiguration() {
        return this.sessionConfiguration;
    }

    @Override
    public final Ma0 getInputConfiguration() {
        return Ma0.a(this.sessionConfiguration.getInputConfiguration());
    }

    @Override
    public final Executor getExecutor() {
        return this.sessionConfiguration.getExecutor();
    }

    @Override
    public final int getSessionType() {
        return this.sessionConfiguration.getSessionType();
    }

    @Override
    public final CameraCaptureSession.StateCallback getStateCallback() {
        return this.sessionConfiguration.getStateCallback();
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CameraSessionConfigurationWrapper)) {
            return false;
        }
        // Equality and hashCode both rest only on the wrapped SessionConfiguration; the derived
        // output list is not compared.
        return Objects.equals(this.sessionConfiguration, ((CameraSessionConfigurationWrapper) obj).sessionConfiguration);
    }

    @Override
    public final List getOutputConfigurations() {
        return this.outputConfigurations;
    }

    @Override
    public final void setSessionParameters(CaptureRequest captureRequest) {
        this.sessionConfiguration.setSessionParameters(captureRequest);
    }

    @Override
    public final void setInputConfiguration(Ma0 inputConfiguration) {
        // Unwraps the argument through its a.a chain, so a null argument throws
        // NullPointerException before the platform call.
        this.sessionConfiguration.setInputConfiguration(inputConfiguration.a.a);
    }

    public final int hashCode() {
        return this.sessionConfiguration.hashCode();
    }
}
