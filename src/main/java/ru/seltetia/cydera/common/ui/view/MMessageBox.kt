/*
 * Centered message panel that shows one of several registered states, each a title with optional
 * text, optional button and an icon, keyed by a string. States come from two styled attributes
 * (connection error and empty) and from putState or showMessage. show_state then looks the key up
 * and fills the views, and does nothing for an unknown key. A size attribute picks NORMAL, SMALL
 * or TINY, which decides whether body text, the icon and the primary or tiny button can appear.
 * While attached, the box collects the app's connection state in its own scope. dismiss may hide
 * the box and then runs the listener given to setOnClickListener.
 */
package ru.seltetia.cydera.common.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.google.android.material.button.MaterialButton
import ru.seltetia.cydera.R
import unnamed.AppConfig
import unnamed.AppModules
import unnamed.ButtonClickListener
import unnamed.CancelJob
import unnamed.Country
import unnamed.FlowUtils
import unnamed.MarginParams
import unnamed.MessageLayout
import unnamed.MessageState
import unnamed.NetworkStateCallback
import unnamed.ScopeFactory

/**
 * Message box that shows the title, text, button and icon registered for a state.
 */
class MMessageBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs, 0) {
    /**
     * Played only when the box goes from hidden to visible; see setVisible.
     */
    private val showAnimation: Animation = AnimationUtils.loadAnimation(context, 2130772002)

    private val scope = ScopeFactory.create()
    private var dismissCallback: ((MMessageBox) -> Unit)? = null
    /**
     * Starts on the connection error key, so dismiss can hide the box even before any state was
     * shown.
     */
    private var currentState = STATE_CONNECTION_ERROR
    /**
     * Putting the same key again replaces the earlier entry.
     */
    private val states = HashMap<String, MessageState>()
    private var currentMessage: MessageState? = null
    private var dismiss_automatically = true
    private var pending = false
    /**
     * Kept so a second collection is not started, and cancelled on detach.
     */
    private var networkSubscription: CancelJob? = null

    private val iconView: ImageView?
    private val titleView: FontableTextView?
    private val textView: FontableTextView?
    private val primaryButton: MaterialButton?
    private val tinyButton: TextView?
    private val emptyView: View?
    private val emptyImage: ImageView?

    private val size: MessageLayout

    var current_state: String
        get() = currentState
        /**
         * An unregistered key returns here, leaving the box unchanged.
         */
        private set(state) {
            val message = states[state] ?: return
            // Redrawing is skipped only when the box is already visible with the same key and an
            // equal message. Re-putting a changed state and showing it again therefore refreshes
            // the views.
            if (visibility != View.VISIBLE || currentState != state || currentMessage != message) {
                showAnimation.cancel()
                currentState = state
                currentMessage = message
                // This key also shows the empty view, with an image chosen by the configured
                // country.
                if (state == "STATE_EMPTY_BANK_CARDS") {
                    emptyView?.visibility = View.VISIBLE
                    emptyImage?.setImageResource(if (AppConfig.current.country == Country.BY) 2131231185 else 2131231196)
                } else {
                    emptyView?.visibility = View.GONE
                }
                // The box becomes visible before its views are filled. The animation was cancelled
                // above, so a new one starts only if the box was hidden.
                setVisible(true)
                val title = message.title
                // Title, text and button each count as absent when null, empty or the literal
                // "@null".
                if (title == null || title.isEmpty() || message.title == "@null") {
                    titleView?.visibility = View.GONE
                } else {
                    titleView?.visibility = View.VISIBLE
                    titleView?.text = message.title
                }
                val text = message.text
                // Body text appears only in the NORMAL layout; SMALL and TINY always hide it.
                if (text == null || text.isEmpty() || message.text == "@null" || size != MessageLayout.NORMAL) {
                    textView?.visibility = View.GONE
                } else {
                    textView?.visibility = View.VISIBLE
                    textView?.text = message.text
                }
                val button = message.button
                if (button == null || button.isEmpty() || message.button == "@null") {
                    tinyButton?.visibility = View.GONE
                    primaryButton?.visibility = View.GONE
                } else {
                    // TINY uses the text button and the other layouts use the MaterialButton. Only
                    // the chosen one is made visible here.
                    if (size == MessageLayout.TINY) {
                        tinyButton?.visibility = View.VISIBLE
                        tinyButton?.text = message.button
                    } else {
                        primaryButton?.visibility = View.VISIBLE
                        primaryButton?.text = message.button
                    }
                }
                // The icon is updated only while its view is visible, which SMALL and TINY rule
                // out. An iconRes of -1 falls back to defaultValue.
                if (iconView != null && iconView.visibility == View.VISIBLE) {
                    val iconRes = message.iconRes
                    iconView.setImageResource(if (iconRes != -1) iconRes else defaultValue)
                }
            }
        }

    /**
     * Shows with the animation only on a change from not visible. Hiding uses GONE so the box
     * takes no space.
     */
    private fun setVisible(visible: Boolean) {
        if (visible) {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
                showAnimation.start()
            }
        } else {
            visibility = View.GONE
        }
    }

    /**
     * Refuses the connection error key, so that state can only come from the layout attributes.
     */
    fun putState(@DrawableRes iconRes: Int, state: String, title: String, content: String?, button: String?) {
        if (state == STATE_CONNECTION_ERROR) return
        states.put(state, MessageState(title, content, button, iconRes))
    }

    fun hide() {
        setVisible(false)
    }

    init {
        // Inflated without attaching, then added with centered WRAP_CONTENT params.
        val view = LayoutInflater.from(context).inflate(2131493224, this, false)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        view.layoutParams = params
        addView(view)
        // Starts hidden outside the layout editor; in the editor it stays visible for the preview
        // below.
        if (!isInEditMode) visibility = View.GONE

        iconView = findViewById<ImageView>(R.id.iv_icon)
        titleView = findViewById<FontableTextView>(R.id.tv_title)
        textView = findViewById<FontableTextView>(R.id.tv_text)
        primaryButton = findViewById<MaterialButton>(R.id.primary_button)
        tinyButton = findViewById<TextView>(R.id.tiny_button)
        emptyView = findViewById<View>(R.id.empty_view)
        emptyImage = findViewById<ImageView>(R.id.empty_image)

        primaryButton?.setOnClickListener(ButtonClickListener(this, 0))
        tinyButton?.setOnClickListener(ButtonClickListener(this, 1))

        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.MMessageBox, 2130969364, 0)
            val connectionText = a.getString(4)
            val connectionIconRes = a.getResourceId(3, 0)
            val connectionButton = a.getString(2)

            // Registered only when there is an icon or non-empty text. The text becomes the title
            // and the body is left empty.
            if (connectionIconRes != 0 || (connectionText != null && connectionText.isNotEmpty())) {
                states[STATE_CONNECTION_ERROR] = MessageState(connectionText, null, connectionButton, connectionIconRes)
            }
            val emptyText = a.getString(7)
            val emptyIconRes = a.getResourceId(6, 0)
            val emptyButton = a.getString(5)
            if (emptyIconRes != 0 || (emptyText != null && emptyText.isNotEmpty())) {
                states[STATE_EMPTY] = MessageState(emptyText, null, emptyButton, emptyIconRes)
            }

            val textColor = a.getColor(8, Color.BLACK)
            val iconColor = a.getColor(0, Color.BLACK)
            titleView?.setTextColor(textColor)
            textView?.setTextColor(textColor)
            iconView?.setColorFilter(iconColor)

            // 2 gives SMALL, 3 gives TINY, and any other value, including the default 0, gives
            // NORMAL.
            val size = a.getInt(1, 0)
            this.size = when (size) {
                2 -> MessageLayout.SMALL
                3 -> MessageLayout.TINY
                else -> MessageLayout.NORMAL
            }

            if (this.size == MessageLayout.SMALL) {
                // hide icon
                iconView?.visibility = View.GONE
                // no margin on top of the title
                (titleView?.layoutParams as? MarginParams)?.topMargin = 0
                // no margin below the button
                (primaryButton?.layoutParams as? MarginParams)?.bottomMargin = 0
            } else if (this.size == MessageLayout.TINY) {
                // hide icon
                iconView?.visibility = View.GONE
                (titleView?.layoutParams as? MarginParams)?.topMargin = 0

                titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(2131167020))

                // TINY swaps the primary button for the tiny one and styles it from the
                // attributes. A missing background keeps the inflated one.
                primaryButton?.visibility = View.GONE
                tinyButton?.visibility = View.VISIBLE
                val tinyButtonTextColor = a.getColor(10, Color.BLACK)
                val tinyButtonBackground = a.getDrawable(9)
                tinyButton?.setTextColor(tinyButtonTextColor)
                if (tinyButtonBackground != null) {
                    tinyButton?.background = tinyButtonBackground
                }
            }
            a.recycle()
        } else {
            // Without attributes no state is registered. size is assigned in both branches because
            // it is a val.
            size = MessageLayout.NORMAL
        }
        if (isInEditMode && visibility == View.VISIBLE) { // show a state in the layout preview
            // Renders only if the attributes registered this state; otherwise the setter returns.
            current_state = STATE_CONNECTION_ERROR
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // An active subscription is kept, so reattaching does not start a second collector.
        if (networkSubscription?.isActive != true) {
            networkSubscription = FlowUtils.launchIn(
                    FlowUtils.onEach(AppModules.instance.connectionState,
                            NetworkStateCallback(2, this, MMessageBox::class.java, "onNetworkStateChanged",
                                    "onNetworkStateChanged(Ltgf/core/common/watcher/BaseModuleWatcher\$NetworkState;)V", 4)),
                    scope)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the connection-state collection while the box is detached.
        networkSubscription?.cancel(null)
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        // No click is registered on the frame itself. The listener is stored and runs only from
        // dismiss, receiving this box as its view.
        dismissCallback = {
            listener?.onClick(this@MMessageBox)
        }
    }

    fun dismiss() {
        // Auto-hide applies only to the connection error state. The callback runs in every case,
        // even when the box stays visible.
        if (dismiss_automatically && current_state == STATE_CONNECTION_ERROR) setVisible(false)
        dismissCallback?.invoke(this)
    }

    fun show_state(state: String) {
        current_state = state
    }

    fun set_dismiss_automatically(flag: Boolean) {
        dismiss_automatically = flag
    }

    companion object {
        // Bit 0x10 of flags falls back to no icon, bit 8 to no button.
        @JvmStatic
        fun showMessage(box: MMessageBox, state: String, title: String, button: String?, iconRes: Int, flags: Int) {
            // Example: flags 0x18 registers icon -1, which rendering replaces with defaultValue,
            // and no button. The text is always null, so only the title is shown.
            box.putState(
                    if ((flags and 0x10) != 0) -1 else iconRes,
                    state,
                    title,
                    null,
                    if ((flags and 8) != 0) null else button
            )
        }

        private const val STATE_EMPTY = "STATE_EMPTY"
        private const val STATE_CONNECTION_ERROR = "STATE_CONNECTION_ERROR"

        val defaultValue = 0
    }
}
