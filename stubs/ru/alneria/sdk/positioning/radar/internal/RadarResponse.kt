// Stand-in for the map SDK's radar positioning replies (ru.alneria.sdk.positioning.radar.internal.RadarResponse, RadarApiResponseError).
package ru.alneria.sdk.positioning.radar.internal

/** A position answer; no location when the service could not place the device. */
data class RadarResponse(val location: RadarLocation? = null)

/** A failed answer with the service's status and text. */
data class RadarApiResponseError(val code: Int, val message: String?)
