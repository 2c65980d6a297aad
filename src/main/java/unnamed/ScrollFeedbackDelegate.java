/*
 * Adapts ScrollFeedbackHandler calls from a NestedScrollView to the platform
 * ScrollFeedbackProvider, forwarding scroll progress and scroll-limit events with their device,
 * source and axis unchanged.
 */
package unnamed;

import android.view.ScrollFeedbackProvider;

import androidx.core.widget.NestedScrollView;

public final class ScrollFeedbackDelegate implements ScrollFeedbackHandler {
    public final ScrollFeedbackProvider feedbackProvider;

    public ScrollFeedbackDelegate(NestedScrollView nestedScrollView) {
        // One provider is created per view here and reused for every later call.
        this.feedbackProvider = ScrollFeedbackProvider.createProvider(nestedScrollView);
    }

    @Override // unnamed.ScrollFeedbackHandler
    public final void onScrollLimit(int inputDeviceId, int source, int axis, boolean isStart) {
        this.feedbackProvider.onScrollLimit(inputDeviceId, source, axis, isStart);
    }

    @Override // unnamed.ScrollFeedbackHandler
    public final void onScrollProgress(int inputDeviceId, int source, int axis, int deltaInPixels) {
        this.feedbackProvider.onScrollProgress(inputDeviceId, source, axis, deltaInPixels);
    }
}
