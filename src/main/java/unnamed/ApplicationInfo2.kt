package unnamed

import android.os.Build

/**
 * Объект с информацией о приложении и устройстве
 *
 * Модель устройства, версия SDK сессий, версия ОС и окружение берутся из констант.
 *
 * @param appId Идентификатор приложения
 * @param androidAppInfo Информация о приложении на Android
 */
class ApplicationInfo2(
    val appId: String,
    val androidAppInfo: AndroidApplicationInfo,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApplicationInfo2) return false
        return appId == other.appId && androidAppInfo == other.androidAppInfo
    }

    /**
     * Model, SDK version, OS version and environment are the same for every instance. Hashing them
     * keeps hashCode consistent with equals, which compares only appId and androidAppInfo.
     */
    override fun hashCode(): Int {
        var result = appId.hashCode()
        result = result * 31 + Build.MODEL.hashCode()
        result = result * 31 + "2.0.8".hashCode()
        result = result * 31 + Build.VERSION.RELEASE.hashCode()
        result = result * 31 + LogEnvironment.LOG_ENVIRONMENT_PROD.hashCode()
        result = result * 31 + androidAppInfo.hashCode()
        return result
    }

    override fun toString(): String =
        "ApplicationInfo(appId=" + appId + ", deviceModel=" + Build.MODEL + ", sessionSdkVersion=2.0.8, osVersion=" +
            Build.VERSION.RELEASE + ", logEnvironment=" + LogEnvironment.LOG_ENVIRONMENT_PROD + ", androidAppInfo=" +
            androidAppInfo + ")"
}
