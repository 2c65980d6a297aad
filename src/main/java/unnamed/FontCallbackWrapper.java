/*
 * Wraps a font callback so that a retrieved typeface is first applied to a TextPaint through a
 * TextAppearance and then passed on; failures are passed on unchanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

public final class FontCallbackWrapper extends TextAppearanceFontCallback {
    public final TextAppearance typefaceApplier;
    public final Context context;
    public final TextPaint paint;
    public final TextAppearanceFontCallback delegateCallback;

    public FontCallbackWrapper(TextAppearance textAppearanceStyle, Context context, TextPaint textPaint, TextAppearanceFontCallback typefaceCallback) {
        this.typefaceApplier = textAppearanceStyle;
        this.context = context;
        this.paint = textPaint;
        this.delegateCallback = typefaceCallback;
    }

    @Override
    public final void onFontRetrievalFailed(int i) {
        // The reason code is forwarded without touching the paint.
        this.delegateCallback.onFontRetrievalFailed(i);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean z) {
        // The paint is updated first and the delegate second, so the delegate already sees the
        // paint using the new typeface.
        this.typefaceApplier.updateTextPaintMeasureState(this.context, this.paint, typeface);
        this.delegateCallback.onFontRetrieved(typeface, z);
    }
}
