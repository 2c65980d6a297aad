/*
 * A one-method contract for anything that accepts a Material ShapeAppearanceModel.
 */
package unnamed;

import com.google.android.material.shape.ShapeAppearanceModel;

public interface ShapeAppearanceHolder {
    public void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceBuilder);
}
