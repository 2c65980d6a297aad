package unnamed

import androidx.viewbinding.ViewBinding
import android.view.View
import android.widget.ImageView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.card.MaterialCardView
import ru.seltetia.cydera.ui.view.FontableTextView
import tgf.map.base.view.DebugMapPaddingView

// Multi-purpose implementation: [kind] selects the role an instance plays and what [delegate] holds.
// The library roles R8 merged into it, which nothing in the app builds, are in
// TaggedDelegateInternals.kt.
class TaggedDelegate : ViewBinding {

    @JvmField
    val kind: Int

    @JvmField
    var delegate: Any?

    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }

    constructor(preferences: PreferenceStore) {
        kind = 14
        delegate = preferences
    }

    constructor(view: MaterialCardView, imageView: ImageView, fontableTextView: FontableTextView, fontableTextView2: FontableTextView, shimmerFrameLayout: ShimmerFrameLayout) {
        kind = 12
        delegate = view
    }

    override fun getRoot(): View {
        return when (kind) {
            // Kind 12 holds the card view. Every other kind must hold a DebugMapPaddingView, or
            // this cast throws.
            12 -> delegate as MaterialCardView
            else -> delegate as DebugMapPaddingView
        }
    }

}
