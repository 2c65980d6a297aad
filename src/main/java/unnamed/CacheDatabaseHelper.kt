/*
 * Creates the local cache schema when the database is first created: a keyed cache table, a
 * card-name table, a URL table and a category/key table. Each statement runs in its own try block,
 * so a failing statement is only printed and the later tables are still attempted.
 */
package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.lang.ref.WeakReference

class CacheDatabaseHelper(
        context: Context?,
        name: String?,
        factory: SQLiteDatabase.CursorFactory?,
        version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    var weakRef: WeakReference<*>? = null

    override fun onCreate(database: SQLiteDatabase?) {
        // A null database skips all table creation without an error.
        if (database == null) return

        try {
            database.execSQL("create table if not exists table_cache (id integer primary key autoincrement,created long,key text unique,data text,cache_version integer,time_to_life text);")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // This statement has no "if not exists", so if the table is already there it throws,
            // and the exception is only printed.
            database.execSQL("create table table_bank_cards_name (id integer primary key autoincrement,number text unique,tea integer,name text);")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            database.execSQL("create table table_url (id integer primary key autoincrement,url text unique,time text);")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            database.execSQL("create table if not exists table_temporary (id integer primary key autoincrement,category text,key text,value text);")
            // The unique index allows one row per (category, key) pair. It shares a try block with
            // the table statement, so a failing create skips the index too.
            database.execSQL("CREATE UNIQUE INDEX category_key_index ON table_temporary (category, key);")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Empty, so raising the version runs no migration and existing tables keep their earlier
     * schema.
     */
    override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }
}
