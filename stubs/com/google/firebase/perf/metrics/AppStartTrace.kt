// Stand-in for Firebase Performance's app start trace (com.google.firebase.perf.metrics.AppStartTrace): keeps the metrics it is given to log; sends nothing.
package com.google.firebase.perf.metrics

class AppStartTrace {

    /** Each logged metric with the app state it was logged in. */
    val loggedMetrics: MutableList<Pair<Any?, Any?>> = ArrayList()

    fun log(metric: Any?, appState: Any?) {
        synchronized(loggedMetrics) { loggedMetrics.add(metric to appState) }
    }
}
