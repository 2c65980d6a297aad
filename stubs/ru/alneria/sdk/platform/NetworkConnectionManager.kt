// Stand-in for the map SDK's network watcher (ru.alneria.sdk.platform.NetworkConnectionManager): keeps the context it watches with.
package ru.alneria.sdk.platform

class NetworkConnectionManager(val context: android.content.Context)
