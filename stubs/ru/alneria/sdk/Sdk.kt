// Stand-in for the map SDK's entry point, its context and its small value types (ru.alneria.sdk.*): the engine itself is not rebuilt.
package ru.alneria.sdk

import android.util.Log

/** The SDK's own context: one for the process. */
class Context internal constructor()

object DGis {
    private val sdkContext = Context()

    @JvmStatic
    fun context(): Context = sdkContext
}

/** A length in meters. */
data class Meter(val value: Float)

/** The SDK's log: writes to the Android log under one tag. */
object Logger {
    private const val TAG = "MapSdk"

    @JvmStatic
    @JvmOverloads
    fun w(message: String, error: Throwable? = null) {
        Log.w(TAG, message, error)
    }

    @JvmStatic
    @JvmOverloads
    fun e(message: String, error: Throwable? = null) {
        Log.e(TAG, message, error)
    }
}

/** Base of the SDK objects that stand for a native handle; here the handle is only kept. */
open class NativeObject(val nativePtr: Long)

/** Base of the platform services that the native side drives; here the id is only kept. */
open class NativeProxy(proxyId: Long) {
    val proxyHandle: Long = proxyId
}
