package unnamed

import okhttp3.Address
import okhttp3.CertificatePinner
import okhttp3.Handshake
import okhttp3.internal.connection.ConnectPlan

/*
 * Rule 3: the kinds of DispatchFunction0 that belong to library internals: 0 is androidx.room's
 * database open (ConnectionHolder, DatabaseConfig, SqlHelper, ConnectionCallback), 1 and 2 are
 * OkHttp's certificate pinning and connect plan. No class of the app builds these kinds (the app
 * builds kind 3, LoadingFragment's dial button). Moved verbatim out of invoke(); kept out of the
 * build.
 */
internal fun DispatchFunction0.invokeLibraryKind(): Any? {
		when (kind) {
			0 -> return run {
			   val holder = first as ConnectionHolder
			   val defaultDispatcher = second as GatewayInfo
			   val tryOpeningDb = third as String
			   
			   // Re-entry from a setup callback would otherwise open and set up again recursively.
			   if (holder.isInitializing) {
				   throw IllegalStateException("Recursive database " +
					   "initialization " +
					   "detected. Did you try" +
					   " to use the database " +
					   "instance during " +
					   "initialization? " +
					   "Maybe in one of the " +
					   "callbacks?")
			   }
			   
			   val db = (defaultDispatcher.database as ConnectionFactory).open(tryOpeningDb)
			   if (!holder.isReady) {
				   // isInitializing is cleared in finally, so a failed setup does not block later
				   // opens.
				   try {
					   holder.isInitializing = true
					   holder.setup(db)
				   } finally {
					   holder.isInitializing = false
				   }
			   } else {
				   if ((holder.config as DatabaseConfig).journalMode == JournalModeType.WRITE_AHEAD_LOGGING) SqlHelper.execSql(db, "PRAGMA synchronous = NORMAL")
				   else SqlHelper.execSql(db, "PRAGMA synchronous = FULL")
				   ConnectionHolder.applyPragmas(db)
				   (holder.callback as ConnectionCallback).onOpen(db)
			   }
			   db
		   }
			1 -> return CertificatePinner.a(first as CertificatePinner, second as List<*>, third as String)
			2 -> return ConnectPlan.a(first as CertificatePinner, second as Handshake, third as Address)
		}
	return null
}
