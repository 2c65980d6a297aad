package unnamed

/*
 * Library-internal kinds moved out of ActionRunner: kotlin.time's AbstractLongTimeSource read
 * (kind 0), OkHttp's ConnectPlan handshake and Http2Connection calls (kinds 12 and 20), an SQLite
 * in-memory database open (kind 13) and androidx.sqlite's FrameworkSQLiteOpenHelper lazy delegate
 * (kind 18; only SqliteOpenHelperWrapper, a copy of that library class whose builders are rule-3
 * files, asks for it). Their obfuscated members are not in the tree and nothing in the app builds
 * these kinds. This file stays out of the build (rule 3 on left-out.txt).
 * Also app kinds that nothing in the app builds and whose types stand nowhere in the tree:
 * EncodedValueHolder (1), AdsFragment/Animator2 (4), ActivityBinding.animator (14), MarkerType (22),
 * DialogActions/DialogClickListener3 (25), MainActionHolder (26) and the options presenter's
 * tariffsInteractor.selectedOptions (28; the live OrderOptionsPresenter has no tariffsInteractor).
 */

import android.database.sqlite.SQLiteOpenHelper
import android.util.Base64
import ru.seltetia.cydera.ui.screens.options.order.OrderOptionsPresenter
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
        1 -> run {
            @Suppress("UNCHECKED_CAST")
            val state = target as EncodedValueHolder
            // Flag 2 is Base64.NO_WRAP, so the output has no line breaks. For example, "ab"
            // encodes as "YWI=".
            Base64.encodeToString(state.rawValue.toByteArray(Charsets.UTF_8), 2)
        }
        4 -> run {
            @Suppress("UNCHECKED_CAST")
            val fragment = target as AdsFragment
            (fragment.animator as Animator2?)?.perform()
            Unit
        }
        14 -> run {
            @Suppress("UNCHECKED_CAST")
            val binding = target as ActivityBinding
            (binding.animator as Animator2?)?.perform()
            Unit
        }
        22 -> run {
            @Suppress("UNCHECKED_CAST")
            val type = target as MarkerType;
            // This is false only when the state is enabled but not available.
            !(type.state.isEnabled() && !type.state.isAvailable())
        }
        25 -> run {
            @Suppress("UNCHECKED_CAST")
            val callback = (target as DialogActions).onClick as DialogClickListener3
            callback.invoke()
            Unit
        }
        26 -> run {
            @Suppress("UNCHECKED_CAST")
            val callback = (target as MainActionHolder).action as MainActivityAction
            callback.invoke()
            Unit
        }
        28 -> run {
            @Suppress("UNCHECKED_CAST")
            val presenter = target as OrderOptionsPresenter
            val interactor = presenter.tariffsInteractor
                ?: throw UninitializedPropertyAccessException("lateinit property tariffsInteractor has not been initialized")
            // The result is a new set, so duplicates collapse and later changes to selectedOptions
            // are not reflected.
            interactor.selectedOptions.toSet()
        }
        else -> null
}
