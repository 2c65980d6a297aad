/*
 * Applies a tint list and tint mode to the button drawable of a CompoundButton or to the
 * check-mark drawable of a TintedCheckedTextView, and reads the button drawable and tint from XML
 * attributes. The host is held as a plain TextView and cast inside each method, so applyButtonTint
 * works only on a CompoundButton and applyCheckMarkTint only on a TintedCheckedTextView. Both
 * apply methods read the tint fields and their has-flags, which callers must set beforehand.
 * loadFromAttributes does not use those fields and pushes the tint straight onto the
 * CompoundButton.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;

public final class CompoundButtonTintHelper {
    public final TextView view;
    public ColorStateList buttonTintList = null;
    public PorterDuff.Mode buttonTintMode = null;
    /**
     * Each has-flag decides whether its value is applied. With both flags false the apply methods
     * leave the drawable untouched, and with hasButtonTint true even a null buttonTintList is
     * passed to setTintList.
     */
    public boolean hasButtonTint = false;
    public boolean hasButtonTintMode = false;
    public boolean hasTintState;

    public CompoundButtonTintHelper(TextView view) {
        this.view = view;
    }

    public void applyButtonTint() {
        Drawable buttonDrawable = ((CompoundButton) view).getButtonDrawable();
        if (buttonDrawable != null && (hasButtonTint || hasButtonTintMode)) {
            // mutate gives this drawable its own state, so tinting it does not change other
            // drawables loaded from the same resource.
            Drawable mutableDrawable = buttonDrawable.mutate();
            if (hasButtonTint) {
                mutableDrawable.setTintList(buttonTintList);
            }
            if (hasButtonTintMode) {
                mutableDrawable.setTintMode(buttonTintMode);
            }
            // A stateful drawable is given the view's current drawable state, so the tint for that
            // state shows without waiting for the next state change.
            if (mutableDrawable.isStateful()) {
                mutableDrawable.setState(view.getDrawableState());
            }
            ((CompoundButton) view).setButtonDrawable(mutableDrawable);
        }
    }

    public void applyCheckMarkTint() {
        Drawable drawable = ((TintedCheckedTextView) view).getCheckMarkDrawable();
        if (drawable != null) {
            if (hasButtonTint || hasButtonTintMode) {
                Drawable mutate = drawable.mutate();
                if (hasButtonTint) {
                    mutate.setTintList(buttonTintList);
                }
                if (hasButtonTintMode) {
                    mutate.setTintMode(buttonTintMode);
                }
                if (mutate.isStateful()) {
                    mutate.setState(view.getDrawableState());
                }
                ((TintedCheckedTextView) view).setCheckMarkDrawable(mutate);
            }
        }
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = view.getContext();
        int[] attrSet = StyleableAttrs.COMPOUND_BUTTON;
        AppUpdateClient u = AppUpdateClient.obtain(context, attrs, attrSet, defStyleAttr);
        TypedArray typedArray = (TypedArray) u.typedArray;
        TextView textView = view;
        ViewAnimators.saveAttributes(textView, textView.getContext(), attrSet, attrs, (TypedArray) u.typedArray, defStyleAttr, 0);

        try {
            // A successfully loaded compat drawable takes precedence over the plain one
            boolean drawableLoaded = false;
            if (typedArray.hasValue(1)) {
                int resourceId = typedArray.getResourceId(1, 0);
                // A resource ID of 0 means no resource, so nothing is loaded and the attribute-0
                // fallback below still runs.
                if (resourceId != 0) {
                    // If loadDrawable throws NotFoundException, the catch swallows it,
                    // drawableLoaded stays false, and attribute 0 is tried below.
                    try {
                        ((CompoundButton) view).setButtonDrawable(DrawableLoader.loadDrawable(view.getContext(), resourceId));
                        drawableLoaded = true;
                    } catch (Resources.NotFoundException ignored) {
                    }
                }
            }

            if (!drawableLoaded && typedArray.hasValue(0)) {
                int idx = typedArray.getResourceId(0, 0);
                if (idx != 0) {
                    ((CompoundButton) view).setButtonDrawable(DrawableLoader.loadDrawable(view.getContext(), idx));
                }
            }

            if (typedArray.hasValue(2)) {
                ((CompoundButton) view).setButtonTintList(u.getColorStateList(2));
            }
            // The int at index 3 defaults to -1 when absent, and TintModes.parse turns it into a
            // PorterDuff.Mode with null as the fallback.
            if (typedArray.hasValue(3)) {
                ((CompoundButton) view)
                        .setButtonTintMode(
                                TintModes.parse(typedArray.getInt(3, -1), null));
            }
        } finally {
            // Recycling in finally releases the typed array even if loading throws; neither
            // typedArray nor u may be used after this.
            u.recycle();
        }
    }
}
