/*
 * Exposes an ImageView's image matrix as an animatable Property. get copies the view's matrix into
 * one reused Matrix field and returns that field, and set passes the given matrix to
 * setImageMatrix.
 */
package unnamed;

import android.graphics.Matrix;
import android.util.Property;
import android.widget.ImageView;

public final class ImageMatrixProperty extends Property {
    public final Matrix matrix = new Matrix();

    public ImageMatrixProperty() {
        super(Matrix.class, "imageMatrixProperty");
    }

    @Override
    public final Object get(Object object) {
        Matrix imageMatrix = ((ImageView) object).getImageMatrix();
        this.matrix.set(imageMatrix);
        return this.matrix;
    }

    @Override
    public final void set(Object object, Object object2) {
        ((ImageView) object).setImageMatrix((Matrix) object2);
    }
}
