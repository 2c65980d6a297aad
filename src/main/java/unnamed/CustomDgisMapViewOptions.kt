/*
 * Immutable bundle of render mode, camera position and optional map style metadata.
 */
package unnamed

import ru.alneria.sdk.map.CameraPosition
import ru.alneria.sdk.map.MapRenderMode

data class CustomDgisMapViewOptions(
    val renderMode: MapRenderMode,
    val cameraPosition: CameraPosition,
    val mapStyleMeta: DgisAssetMapStyleMeta?
)
