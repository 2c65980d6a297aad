/*
 * Immutable value holding start and end EncoderFactory values and an integer zoom.
 */
package unnamed;

public final class RoutePoints {
    public final EncoderFactory from;
    public final EncoderFactory to;
    public final int zoom;

    public RoutePoints(EncoderFactory from, EncoderFactory to, int zoom) {
        this.from = from;
        this.to = to;
        this.zoom = zoom;
    }
}
