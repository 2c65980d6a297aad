/*
 * Runs the Room schema steps for two databases in one class, with mode choosing the table set each
 * method works on. Each public constructor fixes the mode, its database and the identity and
 * migrations hashes handed to SchemaDelegate. createAllTables and dropAllTables issue that mode's
 * DDL, onOpen hands the connection to the matching database's initConnection, and onValidateSchema
 * compares expected table layouts with those readTableSchema reads.
 */
package unnamed

import androidx.room.RoomDatabase
import tgf.core.chat.db.ChatDatabase_Impl
import tgf.core.last.addresses.data.db.LastAddressesDatabase_Impl

/** A column of the expected schema, as TableColumn(...) in SchemaDelegate.kt builds it. */
typealias TableColumn = androidx.room.util.TableInfo.Column

// mode 0 serves the chat database, mode 1 the last addresses database
class DatabaseSchemaCallback private constructor(
	val mode: Int,
	val database: RoomDatabase,
	identityHash: String,
	migrationsHash: String,
) : SchemaDelegate(1, identityHash, migrationsHash) {

	/**
	 * This identity hash equals the one createAllTables writes into room_master_table for mode 1,
	 * so a schema change must update both.
	 */
	constructor(impl: LastAddressesDatabase_Impl) : this(
		1,
		impl,
		"22bd9a03f8239e8f5a3490075dca89fb",
		"4086b9a7ee33f6d31947c85502a4c058"
	)

	/**
	 * Same pairing for mode 0: this identity hash is the value the chat branch inserts into
	 * room_master_table.
	 */
	constructor(impl: ChatDatabase_Impl) : this(
		0,
		impl,
		"0e72d813bdedc5e3eb1e57e1b759ad9a",
		"3532e124f35df97da5827714156d230e"
	)

	/**
	 * The constructor is private, so mode is only 0 or 1 and each else branch serves the last
	 * addresses database.
	 */
	override fun createAllTables(connection: RawConnection) {
		when (mode) {
			0 -> {
				execSql(connection, "CREATE TABLE IF NOT EXISTS `table_cmsg` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `oid` INTEGER NOT NULL, `mid` INTEGER NOT NULL, `cid` INTEGER NOT NULL, `tm` INTEGER NOT NULL)")
				// The unique index rejects a second row with the same oid, cid and mid under
				// SQLite's default conflict handling.
				execSql(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_table_cmsg_oid_cid_mid` ON `table_cmsg` (`oid`, `cid`, `mid`)")
				execSql(connection, "CREATE TABLE IF NOT EXISTS `table_cnmsg` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cid` INTEGER NOT NULL, `cnt` INTEGER NOT NULL, `oid` INTEGER NOT NULL, `tm` INTEGER NOT NULL)")
				execSql(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_table_cnmsg_cid_oid` ON `table_cnmsg` (`cid`, `oid`)")
				// room_master_table keeps the identity hash in the row with id 42; INSERT OR
				// REPLACE overwrites that row rather than adding one on a repeated call.
				execSql(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
				execSql(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0e72d813bdedc5e3eb1e57e1b759ad9a')")
			}
			else -> {
				// mid is the TEXT primary key, so each mid has at most one row.
				execSql(connection, "CREATE TABLE IF NOT EXISTS `table_last_addresses` (`mid` TEXT NOT NULL, `kind` TEXT NOT NULL, `usr_loc` TEXT, `pickup` TEXT, `cnt` INTEGER NOT NULL, `adr_name` TEXT NOT NULL, `adr_hgw` TEXT NOT NULL, `adr_h` TEXT NOT NULL, `adr_e` TEXT NOT NULL, `adr_loc` TEXT NOT NULL, `adr_it` TEXT NOT NULL, PRIMARY KEY(`mid`))")
				execSql(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
				execSql(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '22bd9a03f8239e8f5a3490075dca89fb')")
			}
		}
	}

	/**
	 * Only the mode's own tables are dropped; room_master_table stays.
	 */
	override fun dropAllTables(connection: RawConnection) {
		when (mode) {
			0 -> {
				execSql(connection, "DROP TABLE IF EXISTS `table_cmsg`")
				execSql(connection, "DROP TABLE IF EXISTS `table_cnmsg`")
			}
			else -> {
				execSql(connection, "DROP TABLE IF EXISTS `table_last_addresses`")
			}
		}
	}

	override fun onCreate(connection: RawConnection) = Unit

	override fun onOpen(connection: RawConnection) {
		when (mode) {
			// Each constructor pairs mode with the matching database type, so this cast agrees
			// with the object held in database.
			0 -> (database as ChatDatabase_Impl).initConnection(connection)
			else -> (database as LastAddressesDatabase_Impl).initConnection(connection)
		}
	}

	override fun onPostMigrate(connection: RawConnection) = Unit

	override fun onPreMigrate(connection: RawConnection) {
		prepareMigration(connection)
	}

	/**
	 * The first table whose expected and found schemas differ returns false with both printed in
	 * the message; true comes only after every table of the mode matches.
	 */
	override fun onValidateSchema(connection: RawConnection): SchemaCheckResult {
		when (mode) {
			0 -> {
				val columns = LinkedHashMap<String, TableColumn>()
				// The second argument is 1 only for id, the primary key in the DDL, and every
				// column here carries true, matching its NOT NULL.
				columns["id"] = TableColumn("id", 1, 1, "INTEGER", true, null)
				columns["oid"] = TableColumn("oid", 0, 1, "INTEGER", true, null)
				columns["mid"] = TableColumn("mid", 0, 1, "INTEGER", true, null)
				columns["cid"] = TableColumn("cid", 0, 1, "INTEGER", true, null)
				columns["tm"] = TableColumn("tm", 0, 1, "INTEGER", true, null)
				// An empty expected set means any foreign key on the read table fails the
				// comparison.
				val foreignKeys = LinkedHashSet<Any?>()
				val indices = LinkedHashSet<TableIndex>()
				indices.add(
					TableIndex(
						"index_table_cmsg_oid_cid_mid", true,
						listOf("oid", "cid", "mid"),
						listOf("ASC", "ASC", "ASC")
					)
				)
				val expected = TableSchema("table_cmsg", columns, foreignKeys, indices)
				val found = readTableSchema(connection, "table_cmsg")
				if (expected != found) {
					return SchemaCheckResult(
						false,
						"table_cmsg(tgf.core.chat.db.entity.ViewedMessage).\n Expected:\n$expected\n Found:\n$found"
					)
				}
				// table_cnmsg is read and compared only once table_cmsg has matched.
				val countColumns = LinkedHashMap<String, TableColumn>()
				countColumns["id"] = TableColumn("id", 1, 1, "INTEGER", true, null)
				countColumns["cid"] = TableColumn("cid", 0, 1, "INTEGER", true, null)
				countColumns["cnt"] = TableColumn("cnt", 0, 1, "INTEGER", true, null)
				countColumns["oid"] = TableColumn("oid", 0, 1, "INTEGER", true, null)
				countColumns["tm"] = TableColumn("tm", 0, 1, "INTEGER", true, null)
				val countForeignKeys = LinkedHashSet<Any?>()
				val countIndices = LinkedHashSet<TableIndex>()
				countIndices.add(
					TableIndex(
						"index_table_cnmsg_cid_oid", true,
						listOf("cid", "oid"),
						listOf("ASC", "ASC")
					)
				)
				val expectedCount = TableSchema("table_cnmsg", countColumns, countForeignKeys, countIndices)
				val foundCount = readTableSchema(connection, "table_cnmsg")
				return if (expectedCount != foundCount) {
					SchemaCheckResult(
						false,
						"table_cnmsg(tgf.core.chat.db.entity.MessagesCount).\n Expected:\n$expectedCount\n Found:\n$foundCount"
					)
				} else {
					SchemaCheckResult(true, null)
				}
			}
			else -> {
				val columns = LinkedHashMap<String, TableColumn>()
				// mid alone carries 1 in the second argument as the primary key; usr_loc and
				// pickup alone carry false, the columns the DDL leaves nullable.
				columns["mid"] = TableColumn("mid", 1, 1, "TEXT", true, null)
				columns["kind"] = TableColumn("kind", 0, 1, "TEXT", true, null)
				columns["usr_loc"] = TableColumn("usr_loc", 0, 1, "TEXT", false, null)
				columns["pickup"] = TableColumn("pickup", 0, 1, "TEXT", false, null)
				columns["cnt"] = TableColumn("cnt", 0, 1, "INTEGER", true, null)
				columns["adr_name"] = TableColumn("adr_name", 0, 1, "TEXT", true, null)
				columns["adr_hgw"] = TableColumn("adr_hgw", 0, 1, "TEXT", true, null)
				columns["adr_h"] = TableColumn("adr_h", 0, 1, "TEXT", true, null)
				columns["adr_e"] = TableColumn("adr_e", 0, 1, "TEXT", true, null)
				columns["adr_loc"] = TableColumn("adr_loc", 0, 1, "TEXT", true, null)
				columns["adr_it"] = TableColumn("adr_it", 0, 1, "TEXT", true, null)
				val foreignKeys = LinkedHashSet<Any?>()
				// No index is expected here, matching the DDL, which creates none for this table.
				val indices = LinkedHashSet<TableIndex>()
				val expected = TableSchema("table_last_addresses", columns, foreignKeys, indices)
				val found = readTableSchema(connection, "table_last_addresses")
				return if (expected != found) {
					SchemaCheckResult(
						false,
						"table_last_addresses(tgf.core.last.addresses.data.db.entity.LastAddress).\n Expected:\n$expected\n Found:\n$found"
					)
				} else {
					SchemaCheckResult(true, null)
				}
			}
		}
	}

}
