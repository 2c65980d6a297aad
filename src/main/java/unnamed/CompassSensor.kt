/*
 * Turns rotation-vector sensor readings into an azimuth that follows the current screen rotation,
 * and publishes it on angleFlow. The lifecycle drives it: onCreate looks up the sensor, onResume
 * starts updates and onPause stops them, so readings flow only while the owner is resumed. Each
 * event goes from vector to rotation matrix, then to a matrix remapped for the display rotation,
 * then to orientation angles, and the first angle is wrapped in an AngleHolder.
 */
package unnamed

import android.content.Context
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
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class CompassSensor(
    private val context: BaseActivity,
    lifecycle: Lifecycle,
): DefaultLifecycleObserver, SensorEventListener {
    /**
     * Both stay null until onCreate, and until then the safe calls in onResume and onPause do
     * nothing.
     */
    private var sensorManager: SensorManager? = null
    private var rotationSensor: Sensor? = null

    /**
     * Used only for the fallback emit. SupervisorJob keeps one failed child from cancelling the
     * others, and the empty handler discards any uncaught exception.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> },
    )
    
    /**
     * No replay, so a value reaches only collectors already subscribed.
     */
    val angleFlow = MutableSharedFlow<AngleHolder>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    init {
        // An observer added to a lifecycle is brought up to the owner's current state, so onCreate
        // always runs before onResume, even when the owner is already resumed.
        lifecycle.addObserver(this)
    }

    /**
     * Accuracy is only logged and does not change the emitted angles.
     */
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        when (sensor.type) {
            Sensor.TYPE_MAGNETIC_FIELD ->
                Log.v(TAG, "Received magnetic field sensor accuracy $accuracy")
            Sensor.TYPE_ROTATION_VECTOR ->
                Log.v(TAG, "Received rotation vector sensor accuracy $accuracy")
            else ->
                Log.w(TAG, "Unexpected accuracy changed event of type ${sensor.type}")
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        rotationSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
        sensorManager?.unregisterListener(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        sensorManager?.registerListener(
            this,
            rotationSensor,
            SensorManager.SENSOR_DELAY_UI,
        )
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // A null event, or a reading from another sensor type, is ignored.
        if (event?.sensor?.type == Sensor.TYPE_ROTATION_VECTOR) {
            // Only the first three components are passed on, so getRotationMatrixFromVector
            // derives the scalar part itself.
            val rotationVector = RotationVector(event.values[0], event.values[1], event.values[2])
            // Step 1: Determine device rotation state
            val rotation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.display?.rotation
            } else {
                context.windowManager.defaultDisplay?.rotation
            }
            // A null rotation, or any value not listed, falls back to ROTATION_0, which leaves the
            // axes unchanged.
            val deviceRotation = when(rotation) {
                Surface.ROTATION_90 -> DisplayRotation.ROTATION_90
                Surface.ROTATION_180 -> DisplayRotation.ROTATION_180
                Surface.ROTATION_270 -> DisplayRotation.ROTATION_270
                else -> DisplayRotation.ROTATION_0
            }
            // Step 2: convert rotation vector to rotation matrix
            val rotationMatrix = FloatArray(9)
            SensorManager.getRotationMatrixFromVector(
                rotationMatrix,
                floatArrayOf(
                    rotationVector.x,
                    rotationVector.y,
                    rotationVector.z,
                ),
            )
            // Step 3: remap rotation matrix according to device orientation
            val remappedR = FloatArray(9)
            // Each call names the device axes that become the new X and Y, so the matrix is
            // expressed in screen axes. For example, at 90 degrees device Y becomes X and device
            // minus X becomes Y.
            when (deviceRotation) {
                DisplayRotation.ROTATION_90 -> {
                    SensorManager.remapCoordinateSystem(
                        rotationMatrix,
                        SensorManager.AXIS_Y,
                        SensorManager.AXIS_MINUS_X,
                        remappedR,
                    )
                }
                DisplayRotation.ROTATION_180 -> {
                    SensorManager.remapCoordinateSystem(
                        rotationMatrix,
                        SensorManager.AXIS_MINUS_X,
                        SensorManager.AXIS_MINUS_Y,
                        remappedR,
                    )
                }
                DisplayRotation.ROTATION_270 -> {
                    SensorManager.remapCoordinateSystem(
                        rotationMatrix,
                        SensorManager.AXIS_MINUS_Y,
                        SensorManager.AXIS_X,
                        remappedR,
                    )
                }
                // for default rotation
                DisplayRotation.ROTATION_0 -> {
                    // X and Y map to themselves, so this only copies rotationMatrix into remappedR
                    // for getOrientation.
                    SensorManager.remapCoordinateSystem(
                        rotationMatrix,
                        SensorManager.AXIS_X,
                        SensorManager.AXIS_Y,
                        remappedR,
                    )
                }
            }
            // Step 4: extract orientation angles
            val orientations = FloatArray(3)
            SensorManager.getOrientation(remappedR, orientations)
            // getOrientation fills azimuth, pitch and roll in radians, and only the azimuth at
            // index 0 is kept.
            val angleHolder = AngleHolder(orientations[0])
            // With the one-value buffer dropping the oldest, tryEmit does not fail, so values
            // arrive in order.
            if (!angleFlow.tryEmit(angleHolder)) {
                // If tryEmit returns false, the value goes to a coroutine on the IO scope, whose
                // suspending emit waits for room.
                scope.launch {
                    angleFlow.emit(angleHolder)
                }
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        // No code
    }

    override fun onStop(owner: LifecycleOwner) {
        // No code
    }

    companion object {
        private const val TAG = "TGFCompassSensor"
    }
}
