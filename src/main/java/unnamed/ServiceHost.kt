package unnamed

import android.content.Context

/** What a measurement service offers the parts that run under it. */
interface ServiceHost {
    fun featureFlags(): FeatureFlags

    fun logger(): ServiceLogger

    fun scheduler(): ServiceScheduler

    fun clock(): ClockSource

    fun context(): Context
}
