// Stand-in for the app store SDK's update options (ru.rustore.sdk.appupdate.model.AppUpdateOptions).
package ru.rustore.sdk.appupdate.model

class AppUpdateOptions private constructor(val appUpdateType: Int) {

    class Builder {
        private var appUpdateType = 0

        fun appUpdateType(type: Int): Builder = apply { appUpdateType = type }

        fun build(): AppUpdateOptions = AppUpdateOptions(appUpdateType)
    }
}
