package tgf.core.sensors.compass

import android.app.Activity
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.util.Log
import android.view.Surface
import unnamed.AzimuthEvent
import unnamed.DisplayRotation
import unnamed.ExceptionHandler
import unnamed.RotationVector
import unnamed.g63
import unnamed.jq7
import unnamed.lh1
import unnamed.m71
import unnamed.o63
import unnamed.pl7
import unnamed.pn1
import unnamed.t71
import unnamed.yk8

/**
 * Publishes the screen-relative azimuth from the rotation vector sensor. The manager and sensor
 * are looked up in z, and updates arrive only between onResume and onPause.
 */
class TGFCompassSensor(
        private val activity: Activity,
        lifecycle: g63
): lh1, SensorEventListener {

    private var sensorManager: SensorManager? = null
    private var compassSensor: Sensor? = null

    private val scope = t71.a(yk8.a() + pn1.b + ExceptionHandler(m71.a))

    private val azimuthChannel = pl7.a(0, 0, 7)

    init { lifecycle.a(this) }

    override fun z(owner: o63) {
        sensorManager = activity.getSystemService(Activity.SENSOR_SERVICE) as SensorManager

        // May be null on devices without a rotation vector sensor. Then no updates are delivered.
        compassSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
    }

    override fun onDestroy(owner: o63) {}

    override fun onPause(owner: o63) {
        sensorManager?.unregisterListener(this)
    }

    override fun onResume(owner: o63) {
        sensorManager?.registerListener(this, compassSensor, SensorManager.SENSOR_DELAY_UI)
    }

    override fun onStart(owner: o63) {}
    override fun onStop(owner: o63) {}

    /**
     * Accuracy changes are only logged and never affect the published azimuth.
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

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) return

        when (event.sensor.type) {
            Sensor.TYPE_ROTATION_VECTOR -> {
                val rotation = RotationVector(event.values[0], event.values[1], event.values[2])
                // API 30 and later read rotation from the activity's display, older versions from
                // the default display. A null or unknown value counts as no rotation.
                val rotationDegree = when (
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) activity.display?.rotation
                        else activity.windowManager.defaultDisplay?.rotation
                ) {
                    Surface.ROTATION_90 -> DisplayRotation.ROTATION_90
                    Surface.ROTATION_180 -> DisplayRotation.ROTATION_180
                    Surface.ROTATION_270 -> DisplayRotation.ROTATION_270
                    else -> DisplayRotation.ROTATION_0
                }

                // A 9-element array asks for a 3x3 matrix. Only the first three vector values are
                // passed.
                val rotationMatrix = FloatArray(9)
                SensorManager.getRotationMatrixFromVector(rotationMatrix, floatArrayOf(rotation.x, rotation.y, rotation.z))

                val rotationMatrixAdjusted = FloatArray(9)

                // Remaps axes to the current screen rotation, so the azimuth follows the top of
                // the screen rather than the device's natural orientation.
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
                // Element 0 of getOrientation is azimuth in radians, from -π to π.
                val azimuth = SensorManager.getOrientation(rotationMatrixAdjusted, orientation)[0]

                Log.w(TAG, "Publish azimut=$azimuth")

                val event = AzimuthEvent(azimuth)
                // When p returns false, the same event is passed to a inside a block started on
                // scope.
                if (!azimuthChannel.p(event)) {
                    jq7.b(scope) { azimuthChannel.a(event) }
                }
            }
        }
    }

    companion object {
        private const val TAG = "TGFCompassSensor"
    }
}
