/*
 * Concrete Room database for the two chat tables. It creates each DAO lazily, registers both
 * tables with the invalidation tracker and hands opening to a schema callback. Clearing the tables
 * runs synchronously through a blocking runner, so callers must be off the main thread and outside
 * a suspending transaction. It declares no auto-migrations and no type converters.
 */
package tgf.core.chat.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteOpenHelper

import unnamed.BlockingRunner
import unnamed.ClearTablesTask
import unnamed.MessageDao
import unnamed.DatabaseSchemaCallback
import unnamed.DatabaseQueries
import unnamed.RawConnection

public class ChatDatabase_Impl : ChatDatabase() {
  /**
   * Each DAO is created once, on first access, and then shared; Kotlin's lazy is synchronized by
   * default.
   */
  private val _messageDao: Lazy<MessageDao> = lazy {
    MessageDao(this)
  }

  private val _notificationDao: Lazy<DatabaseQueries> = lazy {
    DatabaseQueries(this)
  }

  public override fun clearAllTables() {
    val tableNames = arrayOf("table_cmsg", "table_cnmsg")
    // Both checks run before the clear task is handed to the runner, so a call that is not allowed
    // stops before any table is touched.
    assertNotMainThread()
    assertNotSuspendingTransaction()
    BlockingRunner.execute(ClearTablesTask(this, tableNames, null))
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // No shadow tables or views are tracked; only these two tables are observed.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_cmsg", "table_cnmsg")
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
    DatabaseSchemaCallback(this).createOpenHelper(config)

  /** Starts tracking table changes once the schema delegate has opened the database. */
  public fun initConnection(connection: RawConnection) = internalInitInvalidationTracker(connection)

  public override fun getRequiredAutoMigrationSpecs(): MutableSet<Class<out AutoMigrationSpec>> = mutableSetOf()

  /**
   * Each DAO maps to an empty list, so neither one needs a type converter.
   */
  protected override fun getRequiredTypeConverters(): MutableMap<Class<*>, List<Class<*>>> {
    return mutableMapOf<Class<*>, List<Class<*>>>().apply {
      put(MessageDao::class.java, emptyList())
      put(DatabaseQueries::class.java, emptyList())
    }
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): MutableList<Migration> = mutableListOf()

  public override fun messageDao(): MessageDao = _messageDao.value

  public override fun notificationDao(): DatabaseQueries = _notificationDao.value
}
