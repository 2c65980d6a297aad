package unnamed

/**
 * The chat database's viewed-message DAO (table_cmsg): it holds the database, and the queries run
 * on it through the database's executor.
 */
class DatabaseHolder3(val database: SettingsRepository2)
