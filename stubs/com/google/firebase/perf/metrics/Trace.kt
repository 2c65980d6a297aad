// Stand-in for Firebase Performance's trace (com.google.firebase.perf.metrics.Trace): keeps its own name, times, counters, attributes, subtraces and sessions; reports nowhere.
package com.google.firebase.perf.metrics

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

class Trace(val name: String) {

    /** One named counter of the trace. */
    class Counter(val name: String) {
        val count = AtomicLong()
    }

    val counters: MutableMap<String, Counter> = ConcurrentHashMap()
    val attributes: MutableMap<String, String> = ConcurrentHashMap()
    val subtraces: MutableList<Trace> = ArrayList()
    /** Sessions the trace ran in; read under its own lock. */
    val sessions: MutableList<Any?> = ArrayList()

    var startTimeMicros: Long = 0L
        private set
    private var endNanos: Long = -1L
    private var startNanos: Long = 0L

    fun start() {
        startTimeMicros = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis())
        startNanos = System.nanoTime()
        endNanos = -1L
    }

    fun stop() {
        endNanos = System.nanoTime()
    }

    /** From start to stop, or to now while the trace still runs. */
    fun durationMicros(): Long {
        val end = if (endNanos < 0) System.nanoTime() else endNanos
        return TimeUnit.NANOSECONDS.toMicros(end - startNanos)
    }

    fun incrementMetric(metricName: String, incrementBy: Long) {
        counters.getOrPut(metricName) { Counter(metricName) }.count.addAndGet(incrementBy)
    }

    fun putAttribute(attribute: String, value: String) {
        attributes[attribute] = value
    }
}
