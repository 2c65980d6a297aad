/*
 * Gives fixed fallback answers for a SocketAdapter, ignoring both arguments, and the Default
 * functions just forward to these fallbacks.
 */
package unnamed

import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import okhttp3.internal.platform.android.SocketAdapter

// Default behaviour for adapters that do not override these checks
fun matchesSocketFactory(adapter: SocketAdapter?, sslSocketFactory: SSLSocketFactory): Boolean = false

/**
 * Always null, so no factory ever yields a trust manager here.
 */
fun trustManager(adapter: SocketAdapter?, sslSocketFactory: SSLSocketFactory): X509TrustManager? = null

fun matchesSocketFactoryDefault(adapter: SocketAdapter?, factory: SSLSocketFactory): Boolean =
    matchesSocketFactory(adapter, factory)

fun trustManagerDefault(adapter: SocketAdapter?, factory: SSLSocketFactory): X509TrustManager? =
    trustManager(adapter, factory)
