package tgf.core.chat.db

import kotlin.reflect.KClass

import unnamed.BlockingRunner
import unnamed.ClearTablesTask
import unnamed.DatabaseHolder3
import unnamed.DatabaseHolder3_Impl
import unnamed.DatabaseOpenDelegate
import unnamed.DatabaseQueries
import unnamed.DatabaseQueries_Impl
import unnamed.DatabaseStorageReference
import unnamed.TableChangeTracker

public class ChatDatabase_Impl : ChatDatabase() {
  /**
   * Each DAO is built on first access and reused afterwards for this database instance.
   */
  private val _messageDao: Lazy<DatabaseHolder3> = lazy {
    DatabaseHolder3_Impl(this)
  }

  private val _notificationDao: Lazy<DatabaseQueries> = lazy {
    DatabaseQueries_Impl(this)
  }

  public override fun clearAllTables() {
    // Lists both tables this database owns. It must match the tables given to the change tracker.
    val tableNames = arrayOf("table_cmsg", "table_cnmsg")
    // Both checks run before the clearing task starts, so a failed check leaves the tables
    // untouched.
    assertNotMainThread()
    assertNotSuspendingTransaction()
    BlockingRunner.execute(ClearTablesTask(this, tableNames, null))
  }

  protected override fun createTableChangeTracker(): TableChangeTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Tracks table_cmsg and table_cnmsg only. There are no shadow or view tables.
    return TableChangeTracker(this, _shadowTablesMap, _viewTables, "table_cmsg", "table_cnmsg")
  }

  protected override fun createOpenDelegate(): DatabaseOpenDelegate = DatabaseStorageReference(this)

  public override fun getRequiredAutoMigrationSpecs(): MutableSet<KClass<*>> = mutableSetOf()

  /**
   * Neither DAO needs a type converter.
   */
  protected override fun getRequiredTypeConverterClasses(): MutableMap<KClass<*>, List<KClass<*>>> {
    return mutableMapOf<KClass<*>, List<KClass<*>>>().apply {
      put(DatabaseHolder3::class, emptyList())
      put(DatabaseQueries::class, emptyList())
    }
  }

  public override fun createAutoMigrations(autoMigrationSpecs: LinkedHashMap<*, *>): MutableList<Any> = mutableListOf()

  public override fun messageDao(): DatabaseHolder3 = _messageDao.value

  public override fun notificationDao(): DatabaseQueries = _notificationDao.value
}
