package unnamed

import androidx.room.DatabaseConfiguration
import androidx.room.RoomOpenHelper
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/** The open database that a schema delegate creates, checks and migrates. */
typealias RawConnection = SupportSQLiteDatabase

/** Whether the schema found matches the one expected, with both written out when it does not. */
typealias SchemaCheckResult = RoomOpenHelper.ValidationResult

typealias TableSchema = TableInfo

typealias TableIndex = TableInfo.Index

/**
 * A column as the schema check expects it: its primary-key position (0 for none), where the
 * definition comes from (1, the entity), its affinity type, NOT NULL and its default value.
 */
fun TableColumn(name: String, primaryKeyPosition: Int, createdFrom: Int, type: String, notNull: Boolean, defaultValue: String?) =
    TableInfo.Column(name, type, notNull, primaryKeyPosition, defaultValue, createdFrom)

/** A table as the schema check expects it; the databases here declare no foreign keys. */
@Suppress("UNCHECKED_CAST")
fun TableSchema(name: String, columns: Map<String, TableInfo.Column>, foreignKeys: Set<*>, indices: Set<TableInfo.Index>) =
    TableInfo(name, columns, foreignKeys as Set<TableInfo.ForeignKey>, indices)

/**
 * Creates, drops and checks the tables of one database version. [identityHash] is the hash of the
 * current schema that room_master_table holds; [legacyHash] the one of the older hashing.
 */
abstract class SchemaDelegate(version: Int, val identityHash: String, val legacyHash: String) :
    RoomOpenHelper.Delegate(version) {

    protected fun execSql(connection: RawConnection, sql: String) = connection.execSQL(sql)

    /** The table as the open database defines it, for comparing with the expected one. */
    protected fun readTableSchema(connection: RawConnection, table: String): TableInfo = TableInfo.read(connection, table)

    /** Drops the full-text sync triggers before a migration, as Room does. */
    protected fun prepareMigration(connection: RawConnection) = dropFtsSyncTriggers(connection)

    /** The open helper of a database built with [config] whose tables this delegate keeps. */
    fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = RoomOpenHelper(config, this, identityHash, legacyHash)
        val configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(callback)
            .build()
        return config.sqliteOpenHelperFactory.create(configuration)
    }
}
