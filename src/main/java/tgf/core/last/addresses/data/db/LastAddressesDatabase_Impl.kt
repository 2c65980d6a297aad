package tgf.core.last.addresses.data.db

import kotlin.reflect.KClass

import unnamed.DatabaseHolder2
import unnamed.DatabaseHolder2_Impl
import unnamed.DatabaseOpenDelegate
import unnamed.DatabaseStorageReference
import unnamed.TableChangeTracker

public class LastAddressesDatabase_Impl : LastAddressesDatabase() {
  /**
   * The DAO is built on first access and reused afterwards.
   */
  private val _lastAddressDao: Lazy<DatabaseHolder2> = lazy {
    DatabaseHolder2_Impl(this)
  }

  protected override fun createTableChangeTracker(): TableChangeTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Only table_last_addresses is tracked. There are no shadow or view tables.
    return TableChangeTracker(this, _shadowTablesMap, _viewTables, "table_last_addresses")
  }

  protected override fun createOpenDelegate(): DatabaseOpenDelegate = DatabaseStorageReference(this)

  /**
   * No auto migrations are declared, so both the spec set and the migration list are empty.
   */
  public override fun getRequiredAutoMigrationSpecs(): MutableSet<KClass<*>> = mutableSetOf()

  protected override fun getRequiredTypeConverterClasses(): MutableMap<KClass<*>, List<KClass<*>>> {
    return mutableMapOf<KClass<*>, List<KClass<*>>>().apply {
      // The DAO needs no type converters.
      put(DatabaseHolder2::class, emptyList())
    }
  }

  public override fun createAutoMigrations(autoMigrationSpecs: LinkedHashMap<*, *>): MutableList<Any> = mutableListOf()

  public override fun lastAddressDao(): DatabaseHolder2 = _lastAddressDao.value
}
