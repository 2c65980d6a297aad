/*
 * A TileSource identified only by an endpoint string, which toString returns unchanged.
 */
package unnamed

class EndPoint(val endPoint: String) : TileSource() {
    override fun toString(): String {
        return endPoint
    }
}
