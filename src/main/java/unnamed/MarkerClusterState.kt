package unnamed

/** The marker clustering state GoogleMapDelegate keeps beside its object managers, for zoom levels up to [maxZoom]. */
class MarkerClusterState(val maxZoom: Int)
