package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * Applies a retrieved typeface to the paint, then passes the result to the wrapped callback.
 * Failures go straight through.
 */
public final class FontCallbackWrapper extends TypefaceCallback {
    public final TextAppearanceStyle typefaceApplier;
    public final Context context;
    public final TextPaint paint;
    public final TypefaceCallback delegateCallback;

    public FontCallbackWrapper(TextAppearanceStyle textAppearanceStyle, Context context, TextPaint textPaint, TypefaceCallback typefaceCallback) {
        this.typefaceApplier = textAppearanceStyle;
        this.context = context;
        this.paint = textPaint;
        this.delegateCallback = typefaceCallback;
    }

    @Override // unnamed.TypefaceCallback
    public final void onFontRetrievalFailed(int i) {
        this.delegateCallback.onFontRetrievalFailed(i);
    }

    @Override // unnamed.TypefaceCallback
    public final void onFontRetrieved(Typeface typeface, boolean z) {
        // Applying first means the delegate already sees the updated paint.
        this.typefaceApplier.applyTypeface(this.context, this.paint, typeface);
        this.delegateCallback.onFontRetrieved(typeface, z);
    }
}
