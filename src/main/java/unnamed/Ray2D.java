/*
 * A 2D ray with a fixed origin and a direction that starts normalised. It then accumulates unit
 * vectors toward added points and the directions of added rays, without being normalised again. An
 * addition exactly opposite the current direction replaces the direction with a perpendicular and
 * sets reversed.
 */
package unnamed;

public final class Ray2D {
    public boolean reversed = false;
    public float dirX = 0.0f;
    public float dirY = 0.0f;
    public final float originX;
    public final float originY;

    public Ray2D(float x, float y, float dx, float dy) {
        this.originX = x;
        this.originY = y;
        double length = Math.sqrt((dy * dy) + (dx * dx));
        // A zero vector leaves the direction at (0, 0).
        if (length != 0.0d) {
            this.dirX = (float) (dx / length);
            this.dirY = (float) (dy / length);
        }
    }

    public final void addPoint(float x, float y) {
        float dx = x - this.originX;
        float dy = y - this.originY;
        double length = Math.sqrt((dy * dy) + (dx * dx));
        if (length != 0.0d) {
            dx = (float) (dx / length);
            dy = (float) (dy / length);
        }
        float currentX = this.dirX;
        // Float equality must be exact. From origin (0,0) with direction (0.6,0.8),
        // addPoint(-3,-4) gives (-0.6,-0.8), so the direction becomes (0.8,-0.6). A nearly
        // opposite point is simply added.
        if (dx != (-currentX) || dy != (-this.dirY)) {
            this.dirX = currentX + dx;
            this.dirY += dy;
            return;
        }
        // Opposite directions would cancel out, so turn the direction by a right angle instead.
        this.reversed = true;
        this.dirX = -dy;
        this.dirY = dx;
    }

    public final void addRay(Ray2D ray2D) {
        // Compares against the other ray's stored direction, which may no longer be unit length
        // after its own additions.
        if (ray2D.dirX == (-this.dirX) && ray2D.dirY == (-this.dirY)) {
            this.reversed = true;
            this.dirX = -ray2D.dirY;
            this.dirY = ray2D.dirX;
            return;
        }
        this.dirX += ray2D.dirX;
        this.dirY += ray2D.dirY;
    }

    @Override
    public final String toString() {
        return "(" + this.originX + "," + this.originY + " " + this.dirX + "," + this.dirY + ")";
    }
}
