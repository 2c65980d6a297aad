package unnamed

import android.content.Context
import android.util.Log
import java.io.File

/**
 * Secondary-dex patching for GfApplication.installMultiDex. The app's minimum SDK is 24, where the
 * runtime loads every dex file of the APK itself, so installing only records that it was done.
 */
object MultiDexInstaller {
    @JvmStatic
    @Volatile
    var installed: Boolean = false

    @JvmStatic
    fun install(context: Context, sourceApk: File, dataDir: File) {
        Log.i("MultiDex", "VM has multidex support, nothing to install for ${sourceApk.name}")
        installed = true
    }
}
