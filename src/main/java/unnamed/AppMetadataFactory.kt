/*
 * Builds application and process metadata from an initialised app handle and exposes one shared
 * encoder set up for the session and report types. `buildApplicationInfo` reads the package
 * version, the app id and the process list, calling `checkInitialized()` before each access to the
 * handle. The current process is looked up by pid. When it is not found, a fallback record is made
 * with a name taken from the API-level-specific source.
 */
package unnamed

import android.app.Application
import android.os.Build
import android.os.Process

object AppMetadataFactory {

    val encoder: MultiAdapter

    /**
     * Runs once when the object is first used. It registers an encoder per class and sets
     * `ignoreNullValues`, so every caller shares the same configured `encoder`.
     */
    init {
        val encoderBuilder = DataEncoderBuilder().apply {
            registerEncoder(SessionEvent::class.java, SdkInfoEncoder)
            registerEncoder(SessionInfo2::class.java, SessionInfoEncoder)
            registerEncoder(DataCollectionStatus::class.java, LogEventEncoder)
            registerEncoder(ApplicationInfo2::class.java, ReportRequestEncoder)
            registerEncoder(AndroidApplicationInfo::class.java, ApplicationInfoEncoder)
            registerEncoder(ProcessDetails::class.java, ProcessDetailsEncoder)
            ignoreNullValues = true
        }
        encoder = MultiAdapter(encoderBuilder, 6)
    }

    fun buildApplicationInfo(firebaseApp: Analytics2): ApplicationInfo2 {
        val context = firebaseApp.run {
            checkInitialized()
            applicationContext
        }
        val packageName = context.packageName
        val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
        // `longVersionCode` is only available from API 28. Older devices use the deprecated int
        // code. `versionName` falls back to this build string when it is null.
        val buildVersion = if (Build.VERSION.SDK_INT >= 28) {
            packageInfo.longVersionCode.toString()
        } else {
            @Suppress("DEPRECATION")
            packageInfo.versionCode.toString()
        }
        val applicationId = firebaseApp.run {
            checkInitialized()
            options.applicationId
        }
        val builder = AndroidApplicationInfo(
            packageName = packageName,
            versionName = packageInfo.versionName ?: buildVersion,
            appBuildVersion = buildVersion,
            currentProcessDetails = firebaseApp.run {
                checkInitialized()
                val myPid = Process.myPid()
                val processes = getProcesses(context)
                // The fallback record uses importance 0 and `isDefaultProcess` false, with an
                // empty name when no provider returns one.
                processes.firstOrNull { it.pid == myPid } ?: ProcessDetails(
                    name = if (Build.VERSION.SDK_INT >= 33) {
                        Process.myProcessName()
                    } else if (Build.VERSION.SDK_INT >= 28) {
                        Application.getProcessName() ?: ProcessNameProvider.getName() ?: ""
                    } else ProcessNameProvider.getName() ?: "",
                    pid = myPid,
                    importance = 0,
                    isDefaultProcess = false
                )
            },
            appProcessDetails = firebaseApp.run {
                // `getProcesses` is called again here, so this list is fetched separately from the
                // one searched above.
                checkInitialized()
                getProcesses(context)
            }
        )
        return ApplicationInfo2(
            applicationId = applicationId,
            androidApp = builder
        )
    }
}
