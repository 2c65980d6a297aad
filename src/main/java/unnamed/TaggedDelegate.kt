package unnamed

import androidx.viewbinding.ViewBinding
import android.view.View
import android.widget.ImageView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.card.MaterialCardView
import kotlin.coroutines.Continuation
import ru.alneria.sdk.platform.LogMessage
import ru.alneria.sdk.platform.LogSink
import ru.seltetia.cydera.ui.screens.becomebusiness.BecomeBusinessActivity
import ru.seltetia.cydera.ui.view.FontableTextView
import tgf.map.base.view.DebugMapPaddingView

// Multi-purpose implementation: [kind] selects the role an instance plays and what [delegate] holds.
// The library roles R8 merged into it are in TaggedDelegateInternals.kt.
class TaggedDelegate : PageScrollListener, NotificationListener, FailureListener, SuccessListener, LogSink, ViewBinding {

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

    constructor(function: ResultHandler) {
        kind = 26
        delegate = function
    }

    override fun onScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onNotificationReceived(notification: AppNotification) {
        val handler: NotificationHandler? = (delegate as BecomeBusinessActivity?)!!.notificationHandler
        if (handler != null) {
            handler.handle(notification)
        }
    }

    override fun onNotificationShown(notification: AppNotification) {
    }

    override fun onPageScrolled(position: Int, offset: Float) {
    }

    /**
     * A failure resumes the continuation with a successful null, so the exception never reaches
     * the suspended caller.
     */
    override fun onFailure(error: Exception) {
        (delegate as Continuation<Any?>?)!!
            .resumeWith(Result.success(null))
    }

    override fun getRoot(): View {
        return when (kind) {
            // Kind 12 holds the card view. Every other kind must hold a DebugMapPaddingView, or
            // this cast throws.
            12 -> delegate as MaterialCardView
            else -> delegate as DebugMapPaddingView
        }
    }

    override fun onNotificationHidden(notification: AppNotification) {
    }

    override fun onSuccess(obj: Any?) {
        (delegate as ResultHandler?)!!.invoke(obj)
    }

    override fun write(logMessage: LogMessage) {
        // Passes the level as its enum constant name, together with the file, line and text, to
        // the handler.
        val handler = (delegate as SdkLogger?)!!.onLog
        val level = logMessage.level.name
        val file = logMessage.file
        val line = logMessage.line
        val text = logMessage.text
        handler.invoke(DgisLogMessage(line, level, file, text))
    }
}
