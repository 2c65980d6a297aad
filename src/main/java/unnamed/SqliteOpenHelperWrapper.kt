/*
 * Implements OpenHelper by deferring to a DatabaseOpenHelper that is created lazily through an
 * ActionRunner the first time writableDatabase is read.
 */
package unnamed

import android.content.Context

class SqliteOpenHelperWrapper(
    val context: Context,
    override val databaseName: String?,
    val callback: BonusInfo,
    val useNoBackupDir: Boolean,
    val enableWriteAheadLogging: Boolean
) : OpenHelper {
    val delegateLazy: Lazy<Any?> = lazy(
        ActionRunner(this, 18)
    )

    override val writableDatabase: SqliteDatabase
        get() = (delegateLazy.value as DatabaseOpenHelper).getDatabase(true)

    override fun close() {
        // Closing before any access creates no delegate and does nothing.
        if (delegateLazy.isInitialized()) {
            (delegateLazy.value as DatabaseOpenHelper).close()
        }
    }

    override fun setWriteAheadLoggingEnabled(enabled: Boolean) {
        if (delegateLazy.isInitialized()) {
            (delegateLazy.value as DatabaseOpenHelper).setWriteAheadLoggingEnabled(enabled)
        }
        // The flag is recorded even when no delegate exists yet.
        writeAheadLoggingEnabled = enabled
    }

    var writeAheadLoggingEnabled: Boolean = false
}
