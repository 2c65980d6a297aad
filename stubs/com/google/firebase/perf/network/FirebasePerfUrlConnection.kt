// Stand-in for Firebase Performance's URLConnection wrapper (com.google.firebase.perf.network.FirebasePerfUrlConnection): hands back the connection itself, measuring nothing.
package com.google.firebase.perf.network

object FirebasePerfUrlConnection {

    @JvmStatic
    fun instrument(connection: Any): Any = connection
}
