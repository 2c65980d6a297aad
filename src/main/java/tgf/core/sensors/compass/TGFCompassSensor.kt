/*
 * Converts rotation vector sensor events into an azimuth measured against the current screen
 * orientation and publishes it as CompassData. Each event becomes a rotation matrix, which is
 * remapped for the display rotation and passed to getOrientation, and element 0 of the result is
 * emitted. Emission goes through a shared flow with no replay and one extra slot, and a coroutine
 * scope serves as the fallback path for emitting.
 */
package tgf.core.sensors.compass

import android.app.Activity
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.util.Log
import android.view.Surface
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import unnamed.DisplayRotation
import kotlinx.coroutines.CoroutineExceptionHandler
import unnamed.LoggingExceptionHandler
import unnamed.RotationVector

/**
 * Publishes the screen-relative azimuth from the rotation vector sensor. The manager and sensor
 * are looked up in onCreate, and updates arrive only between onResume and onPause.
 */
class TGFCompassSensor(
        private val activity: Activity,
        lifecycle: Lifecycle
): DefaultLifecycleObserver, SensorEventListener {

    /**
     * Both stay null until onCreate runs, and every use goes through ?. so earlier callbacks do
     * nothing.
     */
    private var sensorManager: SensorManager? = null
    private var compassSensor: Sensor? = null

    /**
     * SupervisorJob keeps one failed emit coroutine from cancelling the others, and failures go to
     * the logging exception handler.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + LoggingExceptionHandler(CoroutineExceptionHandler))

    /**
     * When a collector falls behind, DROP_OLDEST replaces the pending value with the newest one,
     * so collectors receive the latest azimuth rather than a backlog.
     */
    private val azimuthChannel = MutableSharedFlow<CompassData>(
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /** The published azimuths; only collectors already subscribed get a value. */
    val compassData: SharedFlow<CompassData> get() = azimuthChannel

    /**
     * If the lifecycle has already moved past CREATED or RESUMED, addObserver delivers the missed
     * onCreate and onResume calls immediately.
     */
    init { lifecycle.addObserver(this) }

    override fun onCreate(owner: LifecycleOwner) {
        sensorManager = activity.getSystemService(Activity.SENSOR_SERVICE) as SensorManager

        compassSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
    }

    override fun onDestroy(owner: LifecycleOwner) {}

    override fun onPause(owner: LifecycleOwner) {
        sensorManager?.unregisterListener(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        sensorManager?.registerListener(this, compassSensor, SensorManager.SENSOR_DELAY_UI)
    }

    override fun onStart(owner: LifecycleOwner) {}
    override fun onStop(owner: LifecycleOwner) {}

    /**
     * Accuracy changes are only logged, and types other than magnetic field and rotation vector
     * are logged as warnings.
     */
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        when (sensor.type) {
            Sensor.TYPE_MAGNETIC_FIELD -> {
                Log.v(TAG, "Received magnetic field sensor accuracy $accuracy")
            }
            Sensor.TYPE_ROTATION_VECTOR -> {
                Log.v(TAG, "Received rotation vector sensor accuracy $accuracy")
            }
            else -> {
                Log.w(TAG, "Unexpected accuracy changed event of type ${sensor.type}")
            }
        }
    }

    /**
     * Null events and sensor types other than rotation vector are ignored.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) return

        when (event.sensor.type) {
            Sensor.TYPE_ROTATION_VECTOR -> {
                // Only x, y and z are passed on, and getRotationMatrixFromVector derives the
                // scalar part from these three.
                val rotation = RotationVector(event.values[0], event.values[1], event.values[2])
                // From API R the activity's own display is read, and before that the window
                // manager's default display. A null or unknown rotation falls back to ROTATION_0.
                val rotationDegree = when (
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) activity.display?.rotation
                        else activity.windowManager.defaultDisplay?.rotation
                ) {
                    Surface.ROTATION_90 -> DisplayRotation.ROTATION_90
                    Surface.ROTATION_180 -> DisplayRotation.ROTATION_180
                    Surface.ROTATION_270 -> DisplayRotation.ROTATION_270
                    else -> DisplayRotation.ROTATION_0
                }

                val rotationMatrix = FloatArray(9)
                SensorManager.getRotationMatrixFromVector(rotationMatrix, floatArrayOf(rotation.x, rotation.y, rotation.z))

                val rotationMatrixAdjusted = FloatArray(9)

                // Each case swaps and negates the axes so the matrix is measured against the
                // screen's edges. At ROTATION_90 the screen's x axis is the device's y and its y
                // axis is the device's -x.
                when (rotationDegree) {
                    DisplayRotation.ROTATION_0 -> {
                        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Y, rotationMatrixAdjusted)
                    }
                    DisplayRotation.ROTATION_90 -> {
                        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, rotationMatrixAdjusted)
                    }
                    DisplayRotation.ROTATION_180 -> {
                        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, rotationMatrixAdjusted)
                    }
                    DisplayRotation.ROTATION_270 -> {
                        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, rotationMatrixAdjusted)
                    }
                }

                val orientation = FloatArray(3)
                // getOrientation fills the array with azimuth, pitch and roll in radians and
                // returns that same array. Facing east gives an azimuth of about π/2 ≈ 1.571.
                val azimuth = SensorManager.getOrientation(rotationMatrixAdjusted, orientation)[0]

                Log.w(TAG, "Publish azimut=$azimuth")

                // This local shadows the event parameter from here to the end of the branch.
                val event = CompassData(azimuth)
                // When tryEmit returns false, the same event is emitted inside a block started on
                // scope.
                if (!azimuthChannel.tryEmit(event)) {
                    scope.launch { azimuthChannel.emit(event) }
                }
            }
        }
    }

    /** One compass reading: the azimuth in radians, from -π to π. */
    data class CompassData(val azimuth: Float)

    companion object {
        private const val TAG = "TGFCompassSensor"
    }
}
