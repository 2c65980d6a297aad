package tgf.core.last.addresses.data.db

import unnamed.LastAddressDao
import unnamed.SettingsRepository2

/**
 * Declares the last-addresses DAO, which LastAddressesDatabase_Impl supplies.
 */
abstract class LastAddressesDatabase : SettingsRepository2() {
    abstract fun lastAddressDao(): LastAddressDao
}
