/*
 * Implements many callback interfaces in one class and chooses its behaviour by the kind fixed at
 * construction. p returns a Firebase component or executor, b reports the device form factor or an
 * SDK level, accept logs one of two write-failure messages, and apply encodes a value as UTF-8
 * bytes. c, a and d ignore kind, and run does the same for every kind.
 */
package unnamed

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Build
import android.util.Log
import android.view.Surface
import com.google.firebase.abt.component.AbtRegistrar
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.concurrent.ExecutorsRegistrar
import java.nio.charset.Charset

class TaskDispatcher(val kind: Int) :
    Pz,
    z91,
    xK0,
    Sz,
    aR,
    Jd1,
    AC,
    n1,
    QC,
    ge0 {

    /**
     * The owner argument is dropped; only kind is kept.
     */
    constructor(owner: Any?, kind: Int) : this(kind)

    override fun c(request: C71) {
        val surfaceTexture = SurfaceTexture(0)
        surfaceTexture.setDefaultBufferSize(
            request.b.width,
            request.b.height
        )
        surfaceTexture.detachFromGLContext()
        val surface = Surface(surfaceTexture)
        request.a(surface, ox1.a(), jr(0, surface, surfaceTexture))
    }

    override fun a(componentRegistrar: ComponentRegistrar): List<Component<*>?> {
        return componentRegistrar.components
    }

    override fun p(container: Y4): Any? = when (kind) {
        0 -> AbtRegistrar.a(container)
        // The second read inside the lock stops two threads that both saw null from each creating
        // an instance.
        13 -> {
            // Lazily created shared instance, guarded by double-checked locking
            var instance = a50.c
            if (instance == null) {
                synchronized(a50::class.java) {
                    instance = a50.c
                    if (instance == null) {
                        instance = a50(0)
                        a50.c = instance
                    }
                }
            }
            mJ(container.S(rf::class.java), instance)
        }
        21 -> ExecutorsRegistrar.a.get()
        22 -> ExecutorsRegistrar.c.get()
        23 -> ExecutorsRegistrar.b.get()
        else -> Hf1.INSTANCE
    }

    override fun d(item: v91, position: Int) {
        return
    }

    override fun b(context: Context): String = when (kind) {
        // minSdkVersion is read only on API 24 and above; older devices, or a missing
        // applicationInfo, give an empty string.
        28 -> context.applicationInfo
            ?.takeIf { Build.VERSION.SDK_INT >= 24 }
            ?.minSdkVersion
            ?.toString().orEmpty()

        27 -> context.applicationInfo?.targetSdkVersion?.toString().orEmpty()
        else -> when {
            // Checks run in order and the first match wins, so a device reporting both television
            // and watch gives tv; embedded is checked only on API 26 and above.
            context.packageManager.hasSystemFeature("android.hardware.type.television") -> "tv"
            context.packageManager.hasSystemFeature("android.hardware.type.watch") -> "watch"
            context.packageManager.hasSystemFeature("android.hardware.type.automotive") -> "auto"
            Build.VERSION.SDK_INT >= 26 && context.packageManager.hasSystemFeature("android.hardware.type.embedded") -> "embedded"
            else -> ""
        }
    }

    override fun accept(throwable: Any?) {
        when (kind) {
            16 -> Log.e("FIAM.Headless", "Impression store write failure")
            else -> Log.e("FIAM.Headless", "Rate limiter client write failure")
        }
    }

    override fun j(task: xa1?): Any? = when (kind) {
        25 -> 403
        else -> -1
    }

    override fun apply(value: Any?): Any? {
        when (kind) {
            // Both branches fail with a cast error when value is not of the expected type.
            12 -> return JE.a.u(value as HE).toByteArray(Charset.forName("UTF-8"))
            else -> {
                val encoded: String = K01.b.u(value as J01)
                return encoded.toByteArray(Charsets.UTF_8)
            }
        }
    }

    override fun run() {
        when (kind) {
            17 -> dM1.a()
            else -> dM1.a()
        }
    }
}
