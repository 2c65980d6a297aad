package unnamed

/*
 * Library-internal kinds moved out of CallHandler, which is the app's input dialog: a gRPC method
 * descriptor and its protobuf marshaller, a camera stream-state observer and zoom control, and a
 * service-connection dispatcher, whose obfuscated classes are not in the tree. Nothing in the app
 * builds these kinds. This file stays out of the build (rule 3 on left-out.txt).
 */

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.util.Range
import java.io.IOException
import java.io.InputStream
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReferenceArray

/**
 * The kind value records which constructor ran, and the untyped fields hold different objects for
 * each kind, so every cast below assumes the matching kind.
 */
class CallHandlerInternals : zt0, gi {
    val kind: Int
    val type: Any
    var primary: Any? = null
    var secondary: Any? = null
    var owner: Any? = null
    var target: Any? = null
    var started: Boolean = false


    companion object {
        /**
         * Joins a service name and a method name into a full method name.
         *
         * @param fullServiceName the fully qualified name of the service that the method belongs to.
         * @param methodName      the short name of the method to call.
         */
        @JvmStatic
        fun fullMethodName(fullServiceName: String, methodName: String):String {
            kQ1.h(fullServiceName, "fullServiceName")
            kQ1.h(methodName, "methodName")
            // Example: "pkg.Svc" and "Call" give "pkg.Svc/Call".
            return "$fullServiceName/$methodName"
        }
    }


    // Constructor for kind 4
    constructor(m: m50, d: P6, e: c7) {
        this.kind = 4
        this.target = m
        this.primary = null
        this.secondary = null
        this.started = false
        this.type = d
        this.owner = e
    }

    // Constructor accepting Tq, bq0, HK0
    constructor(tq: Tq, bq: bq0, hk: HK0) {
        this.kind = 2
        this.started = false
        this.type = tq
        this.owner = bq
        this.secondary = hk
        // Reads the initial state under the same lock that setState uses.
        synchronized(this) {
            this.primary = bq.d() as GK0
        }
    }


    // Constructor accepting String, DM0, DM0
    constructor(b: String, f: DM0, g: DM0) {
        this.kind = 1
        AtomicReferenceArray<Any>(2)
        this.type = Fo0.UNARY
        kQ1.h(b, "fullMethodName")
        this.target = b  // Store fullMethodName

        // Extract serviceName from fullMethodName (i.e., the part before the last slash `/`)
        val lastIndexOf = b.lastIndexOf('/')
        // Example: "pkg.Svc/Call" gives "pkg.Svc"; a name with no slash gives null.
        this.owner = if (lastIndexOf == -1) {
            null // If there's no serviceName, it's set to null
        } else {
            b.substring(0, lastIndexOf) // Store the "serviceName" part, everything before the last /
        }
        this.primary = f  // Store requestMarshaller
        this.secondary = g  // Store responseMarshaller

        // Default values
        this.started = true
    }


    /**
     * Compares and stores under the lock, but notifies the owner outside it, and only when the
     * state actually changed. Repeated identical states are dropped.
     */
    fun setState(f: GK0) {
        synchronized(this) {
            // Check if the current state is the same as the new state
            if ((primary as GK0) == f) {
                return
            }
            this.primary = f
        }
        f.toString()
        YL1.a("StreamStateObserver")
        (owner as bq0).k(f)
    }

    override fun j(o: Any?) {
        val uq = o as Uq
        // Any closing or released state forces IDLE and cancels the pending future without
        // interrupting it. Cancelling happens only if a chain was started.
        if (uq == Uq.CLOSING || uq == Uq.CLOSED || uq == Uq.RELEASING || uq == Uq.RELEASED) {
            val gk = GK0.IDLE
            setState(gk)

            if (started) {
                started = false
                val b = target as A20?
                if (b != null) {
                    b.cancel(false)
                    target = null // Reset target after cancelling
                }
                return
            }
        } else if (uq == Uq.OPENING || uq == Uq.OPEN || uq == Uq.PENDING_OPEN) {
            // Opening states build the future chain only once; started stays true until a closing
            // state clears it.
            if (!started) {
                val gk = GK0.IDLE
                val d = type as Tq
                setState(gk)

                val list = ArrayList<Any>()
                val a = A20.b(cw1.a(Q8(d, this, list)))
                val bk = BK0(this)
                val l = ox1.a()
                val kt = Rq1.f(a, bk, l)

                val bk1 = BK0(this)
                val l1 = ox1.a()
                val a1 = Rq1.f(kt, YU0(bk1, 23), l1)

                // Keep the pending future so it can be cancelled later
                this.target = a1

                val zr = Zr0(d, this, list)
                val l2 = ox1.a()
                // The completion listener runs on the executor returned by ox1.a().
                a1.a(E20(0, a1, zr), l2)

                this.started = true
            }
        }
    }


    override fun onError(e: Throwable) {
        val b = target as A20?
        if (b != null) {
            // Cancel the pending future and reset target
            b.cancel(false)
            target = null
        }
        val gk = GK0.IDLE
        setState(gk)
    }

    fun wrap(v: eV):CM0 {
        val f = primary as DM0
        val a = f.a // Accessing DM0's 'a' field
        return CM0(v, a)
    }

    override fun f(b: uB) {
        val hj = Hj0(17, this, b)
        (target as m50).n.post(hj)
    }

    fun dispatch(b: uB) {
        // Nothing happens when owner has no entry in the map.
        val unavailableFlag = (target as m50).j[owner as c7] as un1?
        if (unavailableFlag != null) {
            unavailableFlag.m(b)
        }
    }

    fun parseFrom(inputStream: InputStream): W {
        val f = secondary as DM0

        // Fast path: the stream already carries a parsed message produced with this same parser,
        // so no bytes are read.
        if (inputStream is CM0 && inputStream.b === f.a) {
            try {
                val message = inputStream.a ?: throw IllegalStateException("message not available")
                return message
            } catch (e: IllegalStateException) {
                // Fall back to parsing the raw bytes
            }
        }

        var stream: ly? = null
        try {
            if (inputStream is td0) {
                val available = inputStream.available()
                // Only sized streams of at most 4194304 bytes (4 MiB) are copied into a buffer.
                // Larger sizes and streams of another type use the wrapper created below.
                if (available > 0 && available <= 4194304) {
                    // Reuse a per-thread buffer when it is large enough
                    val buffers = DM0.d
                    // The buffer is held through a WeakReference so it can be reclaimed, and it is
                    // replaced only when a larger size is needed.
                    val reference = buffers.get() as Reference<ByteArray>?
                    var bytes = reference?.get()
                    if (bytes == null || bytes.size < available) {
                        bytes = ByteArray(available)
                        buffers.set(WeakReference(bytes))
                    }
                    var remaining = available
                    // read may return fewer bytes than requested, so the loop continues until all
                    // bytes arrive or the stream ends.
                    while (remaining > 0) {
                        val read = inputStream.read(bytes, available - remaining, remaining)
                        if (read == -1) {
                            break
                        }
                        remaining -= read
                    }
                    // A stream that ends before its reported size fails rather than parsing a
                    // truncated message.
                    if (remaining != 0) {
                        throw RuntimeException("size inaccurate: $available != ${available - remaining}")
                    }
                    stream = ly.d(bytes, 0, available, false)
                } else if (available == 0) {
                    // An empty stream yields f.b without invoking the parser.
                    return f.b
                }
            }
        } catch (e: IOException) {
            // Wraps IOException so callers need not handle a checked exception.
            throw RuntimeException(e)
        }
        if (stream == null) {
            stream = jy(inputStream)
        }

        val recursionLimit = f.c
        if (recursionLimit >= 0) {
            if (recursionLimit < 0) {
                throw IllegalArgumentException(GZ0.t(recursionLimit, "Recursion limit cannot be negative: "))
            }
            stream.b = recursionLimit
        }

        try {
            val parser = f.a
            val registry = EM0.a
            val message = (parser as r30).b(stream, registry)
            r30.a(message)
            stream.a(0)
            return message
        } catch (e: dc0) {
            // Parser failures are reported through Q51 with the message text shown here.
            throw Q51.l.h("Invalid protobuf byte sequence").g(e).a()
        }
    }


    override fun toString(): String {
        // Only kind 1 gets a descriptive string; every other kind uses the default.
        when (this.kind) {
            1 -> {
                val al = ON1.a(this)
                al.h(
                    target as String,
                    "fullMethodName"
                ) // target stores fullMethodName
                al.h(
                    type as Fo0,
                    "type"
                )

                al.i("idempotent", false)
                al.i("safe", false)
                al.i("sampledToLocalTracing", started)
                al.h(
                    primary as DM0?,
                    "requestMarshaller"
                ) // primary holds requestMarshaller
                al.h(
                    secondary as DM0?,
                    "responseMarshaller"
                ) // secondary holds responseMarshaller
                al.h(null as Any?, "schemaDescriptor")
                al.b = true
                return al.toString()
            }

            else -> return super.toString()
        }
    }


    constructor(jp: Jp, dq: Dq, iz: IZ0) {
        this.kind = 3
        this.started = false
        this.target = um1(this)
        this.type = jp  // type = cameraControl

        // The zoom ratio range is queried only on API 30 and above. An AssertionError is logged
        // and treated as an absent range, which selects Ao1.
        val vm: vm1 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val range = try {
                dq.a(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE) as Range<*>?
            } catch (e: AssertionError) {
                YL1.h("ZoomControl", "AssertionError, fail to get camera characteristic.", e)
                null
            }
            if (range != null) {
                f32(dq)
            } else {
                Ao1(dq, 13)
            }
        } else {
            Ao1(dq, 13)
        }

        this.secondary = vm
        // owner is derived from the two values the chosen vm1 reports.
        val uv = UV0(vm.h(), vm.j())
        this.owner = uv
        uv.g()

        this.primary = bq0(mf(uv.d(), uv.b(), uv.c(), uv.a()))
        // Registers target with the camera control last, after every field has been assigned.
        jp.a(this.target as um1)
    }

}
