package unnamed

import tgf.core.last.addresses.data.db.LastAddressesDatabase

/** The saved last addresses: the database's DAO and the rows read from it once a read succeeds. */
class LastAddressesRepository(database: LastAddressesDatabase) {
    val dao: LastAddressDao = database.lastAddressDao()

    @Volatile
    var loaded: Boolean = false

    @Volatile
    var addresses: List<LastAddress> = emptyList()
}
