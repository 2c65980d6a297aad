/*
 * Lazily creates one shared cache database helper and hands a SQLiteDatabase to the caller's
 * block, reusing a weakly held writable database while it is still reachable. Every path calls the
 * block exactly once, passing null when no app context or helper is available.
 */
package unnamed

import android.database.sqlite.SQLiteDatabase
import java.lang.ref.WeakReference
import ru.seltetia.cydera.GfApplication

object DatabaseHolder {

    var database: CacheDatabaseHelper? = null

    fun withDatabase(block: (SQLiteDatabase?) -> Any?) {
        val context = GfApplication.appContext
        val appContext = AppRestarter.appContext
        // The helper is built only after AppRestarter has an app context, so calls made earlier
        // get null and retry creation next time.
        if (database == null && appContext != null) {
            database = CacheDatabaseHelper(appContext, "ru.seltetia.android.db", null, 1)
        }

        database?.let { db ->
            appContext?.let { ctx ->
                val oldData = db.weakRef?.get() as SQLiteDatabase?
                if (oldData != null) {
                    block(oldData)
                } else {
                    val writableDatabase = db.writableDatabase
                    if (writableDatabase != null) {
                        block(writableDatabase)
                        // The reference is stored only after the block has run.
                        db.weakRef = WeakReference(writableDatabase)
                    } else {
                        block(null)
                    }
                }
                Unit
            } ?: block(null)
            Unit
        } ?: block(null)
    }
}
