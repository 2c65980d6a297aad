// Stand-in for the app store SDK's install state listener (ru.rustore.sdk.appupdate.listener.InstallStateUpdateListener): told each install state the store reports.
package ru.rustore.sdk.appupdate.listener

import ru.rustore.sdk.appupdate.model.InstallState

fun interface InstallStateUpdateListener {
    fun onStateUpdated(state: InstallState)
}
