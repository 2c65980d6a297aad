package unnamed

import android.view.View

/** Fades one view in or out: AnimatorUpdateDispatcher (mode 5) sets [fadeView]'s alpha each frame. */
class FadingViewController(val fadeView: View)
