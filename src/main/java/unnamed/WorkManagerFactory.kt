/*
 * Builds a WorkManagerCore from a context and a configuration. A task executor wraps the
 * configuration's blocking executor and drives the database queries, the constraint trackers, the
 * processor and the schedulers. A boolean resource chooses between an in-memory WorkDatabase and
 * one stored in a file named androidx.work.workdb.
 */
package unnamed

import android.content.Context
import androidx.work.impl.WorkDatabase

object WorkManagerFactory {
	@JvmField
	val factory = FactoryHelper(0)

	@JvmStatic
	fun createWorkManager(
		context: Context,
		configuration: ExecutorConfig
	): WorkManagerCore {
		val taskExecutor = TaskExecutor(configuration.blockingExecutor)
		val appContext = context.applicationContext
		val queryExecutor = taskExecutor.serialTaskExecutor
		// connectionPool is used only as the argument to WorkPruner below.
		val clock = configuration.connectionPool
		val isTestMode = context.resources
			.getBoolean(2131034120)
		// When the value is true, the database is built in memory. Otherwise it uses the named
		// file with a ConfigurationFactory as its open helper factory.
		val builder = when (isTestMode) {
			true -> {
				PiaCursor(
					appContext, WorkDatabase::class.java, null
				).also {
					it.inMemory = true
				}
			}

			else -> {
				DatabaseBuilderFactory
					.create(
						appContext,
						WorkDatabase::class.java,
						"androidx.work.workdb"
					)
					.also {
						it.openHelperFactory = ConfigurationFactory(
							appContext, 14
						)
					}
			}
		}
		// Queries run on the task executor's serialTaskExecutor.
		builder.queryExecutor = queryExecutor
		builder.callbacks.add( WorkPruner(clock))
		// Migrations are added in a fixed order. Most Migration2 instances are built with two
		// numbers, and one is built with the context alone.
		builder.addMigrations(WorkMigrations.migration1)
		builder.addMigrations(Migration2(appContext, 2, 3))
		builder.addMigrations(WorkMigrations.migration2)
		builder.addMigrations(WorkMigrations.migration3)
		builder.addMigrations(Migration2(appContext, 5, 6))
		builder.addMigrations(WorkMigrations.migration4)
		builder.addMigrations(WorkMigrations.migration5)
		builder.addMigrations(WorkMigrations.migration6)
		builder.addMigrations(Migration2(appContext))
		builder.addMigrations(Migration2(appContext, 10, 11))
		builder.addMigrations(WorkMigrations.migration7)
		builder.addMigrations(WorkMigrations.migration8)
		builder.addMigrations(WorkMigrations.migration9)
		builder.addMigrations(WorkMigrations.migration10)
		builder.addMigrations(Migration2(appContext, 21, 22))
		builder.allowMainThreadQueries = false
		builder.requireMigration = true
		val workDatabase = builder.build() as WorkDatabase
		val apptracker = ConstraintTrackers(
			context.applicationContext,
			taskExecutor
		)
		val processor = WorkProcessor(
			context.applicationContext,
			configuration,
			taskExecutor,
			workDatabase
		)

		// The scheduler factory and the WorkManagerCore receive the same processor and tracker
		// instances, so both share one of each.
		return WorkManagerCore(
			context.applicationContext,
			configuration,
			taskExecutor,
			workDatabase,
			SchedulerFactory.invoke(
				context,
				configuration,
				taskExecutor,
				workDatabase,
				apptracker,
				processor
			),
			processor,
			apptracker
		)
	}
}
