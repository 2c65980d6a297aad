/*
 * Builds a new FlexibleUpdateLauncher on each call, with one UpdateInfoConverter shared by the
 * AppUpdateInfo factory and the mapper.
 */
package unnamed

import android.content.Context
import ru.rustore.sdk.appupdate.model.AppUpdateInfo

class AppUpdateManagerProvider(private val context: Context) : () -> FlexibleUpdateLauncher {

    override fun invoke(): FlexibleUpdateLauncher {
        val converter = UpdateInfoConverter()
        val mapper = AppUpdateInfoMapper(AppUpdateInfo.Factory(converter), converter)
        return FlexibleUpdateLauncher(context, mapper)
    }
}
