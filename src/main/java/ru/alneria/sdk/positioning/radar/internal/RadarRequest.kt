package ru.alneria.sdk.positioning.radar.internal

import kotlinx.serialization.Serializable

/**
 * Формат запроса Radar.
 */
@Serializable
data class RadarRequest(
  val sessionUUID: String,
  val captureTimestampUnix: Long,
  val wifiAccessPoints: List<WifiAccessPoint>? = null,
  val mobileNetwork: MobileNetwork? = null,
  val gnssLocation: GnssLocation? = null,
  val ip: String? = null,
)
