package unnamed

import okhttp3.Address
import okhttp3.CertificatePinner
import okhttp3.Handshake
import okhttp3.internal.connection.ConnectPlan
import ru.seltetia.cydera.ui.fragment.LoadingFragment

class DispatchFunction0(
	private val first: Any?,
	private val second: Any?,
	private val third: Any?,
	private val kind: Int,
) : Function0<Any?> {
	/**
	 * kind selects the action: 0 opens a database, 1 and 2 call into OkHttp, and any other value
	 * dials a phone.
	 */
	override fun invoke(): Any? {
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
		
		val sharedFlow = (first as LoadingFragment).gfCallUtils
		sharedFlow.dialPhone(second as androidx.fragment.app.t, third as String)
		return Unit
	}
}
