/*
 * Asks the installed store app to install an update, in two suspending stages. First it binds to
 * the store's update service, bounded by CONNECT_TIMEOUT through withTimeoutOrHandle, and unbinds
 * as soon as the connection arrives, so the binding only confirms that the service is reachable.
 * Then it launches the store's update activity, either with a run-install flag and the caller's
 * package name or with extras built from an AppUpdateInfo. Failures from binding or launching
 * resume the caller with an error.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.rustore.sdk.appupdate.model.AppUpdateInfo

class FlexibleUpdateLauncher(
    internal val context: Context,
    private val appUpdateInfoMapper: AppUpdateInfoMapper,
) {

    suspend fun launchInstall() {
        // Unbinds right after connecting; the binder is never used, only the fact that the service
        // answered.
        val onConnected: (ServiceConnection) -> Unit = { connection ->
            context.unbindService(connection)
        }
        var serviceConnection: ServiceConnection? = null
        withTimeoutOrHandle(
            CONNECT_TIMEOUT,
            {
                // Runs from the withTimeoutOrHandle handler; unbindService throws
                // IllegalArgumentException for a connection that is not registered, for example
                // one that onConnected already released, hence the catch.
                try {
                    serviceConnection?.let { context.unbindService(it) }
                } catch (_: IllegalArgumentException) {
                    // the service was not bound
                }
                serviceConnection = null
            },
        ) {
            // Suspends until onServiceConnected resumes it, or until bindUpdateService reports a
            // missing or outdated store through the error callback.
            suspendCancellableCoroutine<Unit> { continuation ->
                val connection = object : ServiceConnection {
                    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                        onConnected(this)
                        continuation.resume(Unit)
                    }

                    override fun onServiceDisconnected(name: ComponentName?) = Unit
                }
                serviceConnection = connection
                bindUpdateService(
                    context,
                    { error -> continuation.resumeWithError(error) },
                    connection,
                )
            }
        }

        suspendCancellableCoroutine<Unit> { continuation ->
            runCatching {
                // Either the beta or the release store package counts as installed.
                if (!PackageUtils.isInstalled(context, RUSTORE_BETA_PACKAGE) &&
                    !PackageUtils.isInstalled(context, RUSTORE_PACKAGE)
                ) {
                    continuation.resumeWithError(RuStoreNotInstalledException())
                }

                val intent = Intent(UPDATE_ACTION)
                intent.putExtra(EXTRA_RUN_INSTALL, true)
                intent.putExtra(EXTRA_PACKAGE_NAME, context.packageName)

                // The coroutine resumes from launch's callback; any exception thrown while
                // building or launching the intent goes to onFailure instead.
                context.launch(intent) {
                    continuation.resume(Unit)
                }
            }.onFailure { error -> continuation.resumeWithError(error) }
        }
    }

    suspend fun launchInstallWithInfo(appUpdateInfo: AppUpdateInfo) {
        val onConnected: (ServiceConnection) -> Unit = { connection ->
            context.unbindService(connection)
        }
        var serviceConnection: ServiceConnection? = null
        withTimeoutOrHandle(
            CONNECT_TIMEOUT,
            {
                try {
                    serviceConnection?.let { context.unbindService(it) }
                } catch (_: IllegalArgumentException) {
                    // the service was not bound
                }
                serviceConnection = null
            },
        ) {
            suspendCancellableCoroutine<Unit> { continuation ->
                val connection = object : ServiceConnection {
                    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                        onConnected(this)
                        continuation.resume(Unit)
                    }

                    override fun onServiceDisconnected(name: ComponentName?) = Unit
                }
                serviceConnection = connection
                bindUpdateService(
                    context,
                    { error -> continuation.resumeWithError(error) },
                    connection,
                )
            }
        }

        // Same launch stage as launchInstall, but the intent carries the mapper's extras and there
        // is no install check here; bindUpdateService already ran one.
        return suspendCancellableCoroutine<Unit> { continuation ->
            runCatching {
                val intent = Intent(UPDATE_ACTION)
                intent.putExtras(appUpdateInfoMapper.toExtras(appUpdateInfo))

                context.launch(intent) {
                    continuation.resume(Unit)
                }

                // Reached only if launch returned without throwing, so a failed launch leaves the
                // info unmarked.
                appUpdateInfo.markIsUsed()
            }.onFailure { error -> continuation.resumeWithError(error) }
        }
    }

    companion object {

        private const val CONNECT_TIMEOUT = 20_000L

        private const val RUSTORE_PACKAGE = "ru.vk.store"
        private const val RUSTORE_BETA_PACKAGE = "ru.vk.store.qa"
        private const val UPDATE_SERVICE_ACTION =
            "ru.vk.store.provider.appupdate.RemoteAppUpdateFlowProvider"
        private const val UPDATE_ACTION = "ru.vk.store.FlexibleAppUpdate"
        private const val EXTRA_RUN_INSTALL = "RUN_INSTALL"
        private const val EXTRA_PACKAGE_NAME = "PACKAGE_NAME"

        /**
         * Resolves the store's update service and binds to it with an explicit component; instead
         * of binding, it reports RuStoreNotInstalledException or RuStoreOutdatedException through
         * callback.
         */
        fun bindUpdateService(
            context: Context,
            callback: ReviewRequestCallback,
            serviceConnection: ServiceConnection,
        ) {
            if (!PackageUtils.isInstalled(context, RUSTORE_BETA_PACKAGE) &&
                !PackageUtils.isInstalled(context, RUSTORE_PACKAGE)
            ) {
                callback(RuStoreNotInstalledException())
            } else {
                val serviceIntent = Intent(UPDATE_SERVICE_ACTION)
                // API 33 added the ResolveInfoFlags overload; older releases take plain int flags,
                // and both calls set no flags.
                val serviceInfos = if (Build.VERSION.SDK_INT >= 33) {
                    context.packageManager.queryIntentServices(
                        serviceIntent,
                        PackageManager.ResolveInfoFlags.of(0L),
                    )
                } else {
                    @Suppress("DEPRECATION")
                    context.packageManager.queryIntentServices(serviceIntent, 0)
                }
                // A null result from findServiceComponent is reported as an outdated store rather
                // than a missing one.
                val serviceName = ServicePackageResolver.findServiceComponent(serviceInfos)

                if (serviceName != null) {
                    serviceIntent.component = serviceName

                    // BIND_AUTO_CREATE starts the service if it is not running, so
                    // onServiceConnected can fire.
                    context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
                } else {
                    callback(RuStoreOutdatedException())
                }
            }
        }
    }
}
