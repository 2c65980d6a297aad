package unnamed

import androidx.room.RoomDatabase

/**
 * Holds a single RoomDatabase and adds no behaviour of its own.
 */
class LastAddressDao(val database: RoomDatabase)
