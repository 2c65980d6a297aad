/*
 * Room database exposing one DAO for last addresses.
 */
package tgf.core.last.addresses.data.db

import androidx.room.RoomDatabase
import unnamed.LastAddressDao

abstract class LastAddressesDatabase : RoomDatabase() {
    abstract fun lastAddressDao(): LastAddressDao
}
