/*
 * Resolves a drawable resource id for a context through AppCompat's shared drawable manager rather
 * than the context directly.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatDrawableManager;

public abstract class DrawableLoader {

    public static Drawable loadDrawable(Context context, int resId) {
        return AppCompatDrawableManager.get().getDrawable(context, resId);
    }
}
