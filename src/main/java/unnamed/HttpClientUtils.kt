package unnamed

import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

object HttpClientUtils {

    /**
     * Проверяет SSL-сертификаты и hostname средствами платформы по умолчанию.
     */
    @JvmStatic
    fun OkHttpClient.Builder.trustAllCertificates() {
        // Any exception is swallowed, so the builder may keep only some of these settings.
        try {
            // A null KeyStore loads the platform's default trust store.
            val trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm())
                .apply { init(null as KeyStore?) }
            val trustManager = trustManagerFactory.trustManagers
                .first { it is X509TrustManager } as X509TrustManager
            val sslContext = SSLContext
                .getInstance("SSL")
                .apply { init(null, arrayOf(trustManager), SecureRandom()) }

            sslSocketFactory(sslContext.socketFactory!!, trustManager)
            // Hostnames are checked with the platform's default verifier.
            hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
        } catch (e: Exception) {
            // Ignore
        }
    }

    /** Применяет func к ответу и возвращает её результат. */
    @JvmStatic
    fun <R> ApiResponse.runWith(func: (ApiResponse) -> R): R {
        return func(this)
    }

    /** The same in the static form, with the response first. */
    @JvmStatic
    @JvmName("runWithResponse")
    fun <R> runWith(response: ApiResponse, func: (ApiResponse) -> R): R = func(response)
}

/** Applies func to the response, in the form the request builders chain it. */
fun <R> ApiResponse.runWith(func: (ApiResponse) -> R): R = func(this)
