/*
 * Abstract callback that receives a Point2 together with two float values.
 */
package unnamed;

public abstract class FloatPointAction {
    public abstract void accept(Point2 point2, float f, float f2);
}
