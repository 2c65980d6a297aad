/*
 * A Shape whose type name is "circle", holding three mutable Point2 fields that callers set.
 */
package unnamed;

public final class CircleShape extends Shape {
    public Point2 center;
    public Point2 radiusPoint;
    public Point2 tangentPoint;

    @Override // unnamed.Shape
    public final String getShapeType() {
        return "circle";
    }
}
