/*
 * Gathers shared helpers: a lazily created shared instance, preset instances, enum lookups by
 * code, package signature retrieval and PendingIntent creation. The companion's provider and
 * initialized fields are global mutable state. queryFlag depends on provider holding a
 * DailyLogFiles, and it returns false until a provider is set. The variant field only affects
 * toString.
 */
package unnamed

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import androidx.work.WorkerParameters
import java.io.File
import java.io.FileNotFoundException
import java.lang.reflect.InvocationTargetException
import java.security.MessageDigest
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.withContext
import kotlin.text.Charsets

/**
 * A module instance of the app component, and the file logger's flag query. variant picks
 * toString's text. The library roles R8 merged into this class are moved to ByteStringsInternals.
 */
class ByteStrings(
    val variant: Int
) {

    /**
     * Only variant 22 gets custom text. Every other variant falls back to Object's class@hash
     * form, including 0 from ensureInstance and the presets 1 to 7.
     */
    override fun toString(): String {
        return when (variant) {
            22 -> "grpc-default-executor"
            else -> super.toString()
        }
    }

    suspend fun queryFlag(i: Int): Boolean {
        // A null provider returns false without switching context. A provider that is not a
        // DailyLogFiles makes the cast throw ClassCastException.
        val p = (provider ?: return false) as DailyLogFiles
        // Runs the ExpiredFilesCleaner block in the provider scope's context and suspends until
        // its Boolean result is ready.
        return withContext(p.coroutineScope.coroutineContext, ExpiredFilesCleaner(i, p))
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageSignatures(manager: PackageManager, packageName: String): Array<Signature>? {
        // An unknown package makes getPackageInfo throw NameNotFoundException, which is passed on
        // to the caller. The signatures field may be null, so the return type is nullable.
        return manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }

    companion object {
        /**
         * Shared by all instances. queryFlag reads it on every call.
         */
        var provider: Logger? = null
        var initialized: Boolean = false

        val VARIANT_1 = ByteStrings(1)
        val VARIANT_2 = ByteStrings(2)
        val VARIANT_3 = ByteStrings(3)
        val VARIANT_5 = ByteStrings(5)
        val VARIANT_6 = ByteStrings(6)
        val VARIANT_7 = ByteStrings(7)

        var sharedInstance: ByteStrings? = null

        /**
         * Synchronized on the companion, so concurrent first calls create exactly one instance
         * with variant 0. Later calls leave it unchanged.
         */
        @Synchronized
        fun ensureInstance() {
            if (sharedInstance == null) {
                sharedInstance = ByteStrings(0)
            }
        }

        /**
         * Scans in declaration order, so the first entry wins if codes repeat. An unknown code
         * yields null.
         */
        fun findPaymentTypeByCode(code: Int): PaymentType? {
            for (type in PaymentType.values()) {
                if (type.code == code) return type
            }
            return null
        }

        /**
         * Unlike the payment lookup, an unmatched code maps to OrderStatus.DEFAULT instead of
         * null.
         */
        fun findOrderStatusByCode(code: Int): OrderStatus {
            for (status in OrderStatus.values()) {
                if (status.code == code) return status
            }
            return OrderStatus.DEFAULT
        }

        fun createActivityPendingIntent(context: Context, intent: Intent, requestCode: Int): PendingIntent {
            val flags: Int
            // API 31 requires an explicit mutability flag. FLAG_UPDATE_CURRENT replaces the extras
            // of an existing matching PendingIntent with this intent's extras.
            if (Build.VERSION.SDK_INT >= 31) {
                flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                flags = PendingIntent.FLAG_UPDATE_CURRENT
            }
            return PendingIntent.getActivity(context, requestCode, intent, flags)
        }
    }
}
