/*
 * Serializable position fix carrying coordinates and their accuracy for kotlinx.serialization.
 */
package ru.alneria.sdk.positioning.radar.internal

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails unless all three values are present.
 */
@Serializable
data class RadarLocation(
  /**
   * Широта.
   */
  val latitude: Double,

  /**
   * Долгота.
   */
  val longitude: Double,

  /**
   * Точность определения координат.
   */
  val accuracy: Float,
)
