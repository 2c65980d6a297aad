package unnamed

import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.Request

object NetworkConfig {

	/**
	 * Keeps no idle connections and a 1 ms keep-alive, so connections are not kept around for
	 * reuse once idle.
	 */
	val connectionPool = ConnectionPool(
		0,              /* maxIdleConnections: Int = */
		1,              /* keepAliveDuration: Long = */
		TimeUnit.MILLISECONDS,  /* timeUnit: TimeUnit = */
	)

	val lazyValue = lazy(ValueSupplier(20))

	/** The client every call goes through, built on first use. */
	val client: okhttp3.OkHttpClient
		get() = lazyValue.value as okhttp3.OkHttpClient

	/**
	 * Thread-safe map of request timeouts, keyed by the request's hash code.
	 */
	val requestTimeout: MutableMap<Int, Long> = GeneralHelpers.newSynchronizedMap()

	/**
	 * Requests with equal hash codes share one timeout entry.
	 */
	fun removeRequestTimeout(request: Request) {
		synchronized(requestTimeout) { requestTimeout.remove(request.hashCode()) }
	}
}
