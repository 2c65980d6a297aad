/*
 * Wraps a native traffic-score object: each secondary constructor gets a native pointer from a
 * static factory and passes it to NativeObject. Both properties call native code on every read,
 * and the channel supplies the same score as a stateful stream.
 */
package ru.alneria.sdk.traffic

import ru.alneria.sdk.Context
import ru.alneria.sdk.NativeObject
import ru.alneria.sdk.StatefulChannel
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.map.Map

/**
 * Поставщик значения дорожной обстановки.
 */
class TrafficScoreProvider(nativePtr: Long) : NativeObject(nativePtr) {

    constructor(map: Map) : this(_constructor(map))

    constructor(context: Context, point: GeoPoint) : this(_constructor(context, point))

    /**
     * Получить значение дорожной обстановки.
     */
    val score: TrafficScore
        get() = _score()

    /**
     * Gets [TrafficScore] channel.
     */
    val scoreChannel: StatefulChannel<TrafficScore>
        get() = _scoreChannel()

    private external fun _score(): TrafficScore

    private external fun _scoreChannel(): StatefulChannel<TrafficScore>

    /**
     * Static factories that return the native pointer the primary constructor takes.
     */
    companion object {
        @JvmStatic
        private external fun _constructor(map: Map): Long

        @JvmStatic
        private external fun _constructor(context: Context, point: GeoPoint): Long
    }
}
