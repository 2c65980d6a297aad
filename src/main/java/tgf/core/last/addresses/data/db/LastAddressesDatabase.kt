package tgf.core.last.addresses.data.db

import unnamed.LastAddressDao
import androidx.room.RoomDatabase

/**
 * Declares the last-addresses DAO, which LastAddressesDatabase_Impl supplies.
 */
abstract class LastAddressesDatabase : RoomDatabase() {
    abstract fun lastAddressDao(): LastAddressDao
}
