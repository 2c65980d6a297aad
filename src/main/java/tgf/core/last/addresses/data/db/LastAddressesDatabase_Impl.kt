/*
 * Concrete Room database for the single last-addresses table. The DAO is built lazily on first
 * use, the table is registered with the invalidation tracker, and opening is handed to a schema
 * callback. Clearing runs synchronously through a blocking runner. No auto-migrations or type
 * converters are declared.
 */
package tgf.core.last.addresses.data.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteOpenHelper

import unnamed.LastAddressDao
import unnamed.BlockingRunner
import unnamed.ClearTablesTask
import unnamed.DatabaseSchemaCallback
import unnamed.RawConnection

public class LastAddressesDatabase_Impl : LastAddressesDatabase() {
  /**
   * Built once, on the first call to lastAddressDao, and reused after that.
   */
  private val _lastAddressDao: Lazy<LastAddressDao> = lazy {
    LastAddressDao(this)
  }

  public override fun clearAllTables() {
    // The main-thread check comes first because the clear task then runs synchronously on the
    // calling thread.
    assertNotMainThread()
    BlockingRunner.execute(ClearTablesTask(this, arrayOf("table_last_addresses"), null))
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Only table_last_addresses is observed, with no shadow tables or views.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_last_addresses")
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
    DatabaseSchemaCallback(this).createOpenHelper(config)

  /** Starts tracking table changes once the schema delegate has opened the database. */
  public fun initConnection(connection: RawConnection) = internalInitInvalidationTracker(connection)

  public override fun getRequiredAutoMigrationSpecs(): MutableSet<Class<out AutoMigrationSpec>> = mutableSetOf()

  protected override fun getRequiredTypeConverters(): MutableMap<Class<*>, List<Class<*>>> {
    return mutableMapOf<Class<*>, List<Class<*>>>().apply {
      // The DAO is listed with no converters.
      put(LastAddressDao::class.java, emptyList())
    }
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): MutableList<Migration> = mutableListOf()

  public override fun lastAddressDao(): LastAddressDao = _lastAddressDao.value
}
