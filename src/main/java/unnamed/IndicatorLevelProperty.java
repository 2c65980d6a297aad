/*
 * Exposes the drawable indicator's fraction as a progress value scaled by 10000.
 */
package unnamed;

public final class IndicatorLevelProperty extends ProgressProperty {
    @Override // unnamed.ProgressProperty
    public final float getProgress(ProgressDrawable progressDrawable) {
        // A fraction of 0.25 reads as 2500.
        return progressDrawable.indicator.fraction * 10000.0f;
    }

    @Override // unnamed.ProgressProperty
    public final void setProgress(ProgressDrawable progressDrawable, float f) {
        progressDrawable.indicator.fraction = f / 10000.0f;
        // Requests a redraw so that the new fraction is shown.
        progressDrawable.invalidateSelf();
    }
}
