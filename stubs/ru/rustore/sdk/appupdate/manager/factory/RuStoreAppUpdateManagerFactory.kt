// Stand-in for the app store SDK's update client factory (ru.rustore.sdk.appupdate.manager.factory.RuStoreAppUpdateManagerFactory).
package ru.rustore.sdk.appupdate.manager.factory

import android.content.Context
import ru.rustore.sdk.appupdate.manager.NoStoreAppUpdateManager
import ru.rustore.sdk.appupdate.manager.RuStoreAppUpdateManager

object RuStoreAppUpdateManagerFactory {
    fun create(context: Context): RuStoreAppUpdateManager = NoStoreAppUpdateManager(context.packageName)
}
