package unnamed

/*
 * Library-internal kinds moved out of ActionRunner: kotlin.time's AbstractLongTimeSource read
 * (kind 0), OkHttp's ConnectPlan handshake and Http2Connection calls (kinds 12 and 20), an SQLite
 * in-memory database open (kind 13) and androidx.sqlite's FrameworkSQLiteOpenHelper lazy delegate
 * (kind 18; only SqliteOpenHelperWrapper, a copy of that library class whose builders are rule-3
 * files, asks for it). Their obfuscated members are not in the tree and nothing in the app builds
 * these kinds. This file stays out of the build (rule 3 on left-out.txt).
 */

import android.database.sqlite.SQLiteOpenHelper
import java.io.File
import kotlin.time.AbstractLongTimeSource
import okhttp3.Handshake
import okhttp3.internal.connection.ConnectPlan
import okhttp3.internal.http2.Http2Connection

fun ActionRunner.invokeLibrary(): Any? = when (kind) {
        0 -> run {
            @Suppress("UNCHECKED_CAST")
            val source = target as AbstractLongTimeSource
            AbstractLongTimeSource.a(source)
        }
        12 -> run {
            @Suppress("UNCHECKED_CAST")
            val handshake = target as Handshake
            ConnectPlan.b(handshake)
        }
        13 -> run {
            @Suppress("UNCHECKED_CAST")
            val info = target as GatewayInfo
            // ":memory:" opens an in-memory SQLite database, and its contents are lost when it is
            // closed.
            info.openDatabase(":memory:")
        }
        18 -> run {
            @Suppress("UNCHECKED_CAST")
            val wrapper = target as SqliteOpenHelperWrapper
            val helper = wrapper.name
            // With no name, or with the flag off, the name is passed on unchanged. Otherwise the
            // file goes under the no-backup directory, which Android auto backup skips.
            val sqliteOpenHelper: SQLiteOpenHelper = if (helper == null || !wrapper.useNoBackupDir) {
                DatabaseOpenHelper(
                    wrapper.context,
                    wrapper.name,
                    DatabaseRefHolder(24),
                    wrapper.callback,
                    wrapper.enableWriteAheadLogging
                )
            } else {
                val noBackupDir = File(wrapper.context.getNoBackupFilesDir(), helper)
                DatabaseOpenHelper(
                    wrapper.context,
                    noBackupDir.getAbsolutePath(),
                    DatabaseRefHolder(24),
                    wrapper.callback,
                    wrapper.enableWriteAheadLogging
                )
            }
            // This uses writeAheadLoggingEnabled, a different field from the
            // enableWriteAheadLogging passed to the constructor.
            sqliteOpenHelper.setWriteAheadLoggingEnabled(wrapper.writeAheadLoggingEnabled)
            sqliteOpenHelper
        }
        20 -> run {
            @Suppress("UNCHECKED_CAST")
            val connection = target as Http2Connection
            Http2Connection.z(connection)
        }
        else -> null
}
