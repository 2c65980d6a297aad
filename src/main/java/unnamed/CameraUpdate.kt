package unnamed

/**
 * A camera move for the map: the position, zoom or bounds to show. The map controllers turn each
 * kind into the map SDK's own update.
 */
abstract class CameraUpdate
