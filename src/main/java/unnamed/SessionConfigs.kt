/*
 * Immutable bundle of session and cache settings, and every field may be null.
 */
package unnamed

internal data class SessionConfigs(
    @JvmField val sessionEnabled: Boolean?,
    @JvmField val sessionSamplingRate: Double?,
    @JvmField val sessionRestartTimeout: Int?,
    @JvmField val cacheDuration: Int?,
    @JvmField val cacheUpdatedTime: Long?,
)
