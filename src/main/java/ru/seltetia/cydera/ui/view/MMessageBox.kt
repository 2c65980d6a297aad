/*
 * Shows a centered message panel that stays hidden until showState picks a registered message by
 * key and fills in its title, comment, button or action text and icon. Messages come either from
 * XML attributes (connection-error and empty keys) or from addState, and the size attribute
 * (NORMAL, SMALL or TINY) decides which child views each show uses. Clicks on the button or action
 * text go through dismiss, which hides the box only in the connection-error state when
 * auto-dismiss is on, then calls onActionClickListener. While attached, the view collects the
 * network state flow in its own scope, and it cancels that job on detach.
 */
package ru.seltetia.cydera.ui.view

import android.content.Context
import android.content.res.TypedArray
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

import com.google.android.material.button.MaterialButton
import com.cydera.cydera.R

import java.util.HashMap

import kotlin.jvm.JvmOverloads

import unnamed.ActiveServiceTracker
import unnamed.StateMessage
import unnamed.AppLifecycleProvider
import unnamed.CollectingFlow
import unnamed.CoroutineJob
import kotlinx.coroutines.CoroutineScope
import unnamed.CoroutineScopes
import unnamed.Country
import unnamed.FlowUtils
import unnamed.MarginParams
import unnamed.MessageBoxSize
import unnamed.ServiceType

class MMessageBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(
    context,
    attrs
) {

    /**
     * Keys into stateMessages. Only the connection-error and empty keys are filled from XML. The
     * bank-cards key also switches on the overlay in showState.
     */
    private val STATE_CONNECTION_ERROR = "STATE_CONNECTION_ERROR"
    private val STATE_EMPTY = "STATE_EMPTY"
    private val STATE_EMPTY_BANK_CARDS = "STATE_EMPTY_BANK_CARDS"

    /**
     * Loaded once and reused. setVisible starts it only when the box goes from not visible to
     * visible, and showState cancels it before each new render.
     */
    private val showAnimation: Animation =
        AnimationUtils.loadAnimation(getContext(), R.anim.fade_in)

    /**
     * Starts as the connection-error key even before anything is shown. dismiss compares against
     * it to decide whether to hide.
     */
    private var currentState: String = STATE_CONNECTION_ERROR
    val current_state: String
        get() = currentState
    /**
     * A later addState with the same key replaces the entry. The connection-error entry can only
     * come from XML, because addState refuses that key.
     */
    private val stateMessages: HashMap<String, StateMessage> = HashMap()
    /**
     * Kept together with currentState so that showState can skip a render when the same key and
     * message are already on screen.
     */
    private var currentMessage: StateMessage? = null

    /**
     * All nullable because findViewById returns null when the layout lacks the id. Every use below
     * is null-safe.
     */
    private val iconView: ImageView?
    private val titleView: FontableTextView?
    private val messageView: FontableTextView?
    private val primaryButton: MaterialButton?
    private val actionView: TextView?
    private val overlayView: View?
    private val emptyImageView: ImageView?

    private val size: MessageBoxSize

    /**
     * When false, dismiss never hides the box and only notifies onActionClickListener.
     */
    private var dismissAutomatically: Boolean = true

    fun set_dismiss_automatically(dismissAutomatically: Boolean){
        this.dismissAutomatically = dismissAutomatically
    }

    init {
        // Inflated with attachToRoot false so the WRAP_CONTENT, centered params can be set before
        // the view is added.
        LayoutInflater.from(context).inflate(R.layout.layout_message_box, this, false).also {
            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER
            it.layoutParams = layoutParams

            addView(it)
        }

        // At runtime the box starts GONE. In the layout editor it stays visible so the preview can
        // render a state.
        if (!isInEditMode){
            visibility = GONE
        }

        findViewById<ViewGroup>(R.id.view_content)

        iconView = findViewById(R.id.image_icon)
        titleView = findViewById(R.id.text_title)
        messageView = findViewById(R.id.text_message)
        primaryButton = findViewById(R.id.button_primary)
        actionView = findViewById(R.id.text_action)
        overlayView = findViewById(R.id.view_overlay)
        emptyImageView = findViewById(R.id.image_empty)

        // Both the button and the action text route through dismiss, so one listener serves every
        // size.
        primaryButton?.setOnClickListener { dismiss() }
        actionView?.setOnClickListener { dismiss() }

        if (attrs != null) {
            // The defStyleAttr style_m_message_box supplies values for attributes missing from the
            // XML tag.
            val a: TypedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.MMessageBox,
                R.attr.style_m_message_box,
                0
            )

            val connectionError_title = a.getString(R.styleable.MMessageBox_connection_error_title)
            val connectionError_title_id =
                a.getResourceId(R.styleable.MMessageBox_connection_error_title_id, 0)
            val connectionError_button =
                a.getString(R.styleable.MMessageBox_connection_error_button)
            // && binds tighter than ||, so an entry is made when the title text is non-empty or
            // the resource id is non-zero. For example, with an empty title and id 0 no entry is
            // made, and showState for this key then returns without showing anything.
            if (connectionError_title != null && connectionError_title.isNotEmpty() || connectionError_title_id != 0) {
                stateMessages[STATE_CONNECTION_ERROR] =
                    StateMessage(
                        connectionError_title_id,
                        connectionError_title,
                        null,
                        connectionError_button
                    )
            }

            val empty_title = a.getString(R.styleable.MMessageBox_empty_title)
            val empty_title_id = a.getResourceId(R.styleable.MMessageBox_empty_title_id, 0)
            val empty_button = a.getString(R.styleable.MMessageBox_empty_button)
            if (empty_title != null && empty_title.isNotEmpty() || empty_title_id != 0) {
                stateMessages[STATE_EMPTY] =
                    StateMessage(
                        empty_title_id,
                        empty_title,
                        null,
                        empty_button
                    )
            }

            // Both colors fall back to black when the attributes are absent.
            val icon_color = a.getColor(R.styleable.MMessageBox_icon_color, Color.BLACK)
            val text_color = a.getColor(R.styleable.MMessageBox_text_color, Color.BLACK)

            titleView?.setTextColor(text_color)
            messageView?.setTextColor(text_color)
            iconView?.setColorFilter(icon_color)

            // Attribute value 2 maps to SMALL and 3 to TINY. Anything else, including a missing
            // attribute (0), gives NORMAL.
            size =
                when (a.getInt(R.styleable.MMessageBox_size, 0)) {
                    2 -> MessageBoxSize.SMALL
                    3 -> MessageBoxSize.TINY
                    else -> MessageBoxSize.NORMAL
                }

            // SMALL hides the icon and removes the title's top margin and the button's bottom
            // margin, but only when those params are MarginParams.
            if (size == MessageBoxSize.SMALL) {
                iconView?.visibility = GONE
                (titleView?.layoutParams as? MarginParams)?.topMargin = 0
                (primaryButton?.layoutParams as? MarginParams)?.bottomMargin = 0
            } else if (size == MessageBoxSize.TINY) {
                // TINY swaps the primary button for the action text and shrinks the title to the
                // tiny dimension, given in pixels.
                iconView?.visibility = GONE
                (titleView?.layoutParams as? MarginParams)?.topMargin = 0
                titleView?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.message_box_tiny_size)
                )
                primaryButton?.visibility = GONE
                actionView?.visibility = VISIBLE
                val action_text_color =
                    a.getColor(R.styleable.MMessageBox_action_text_color, Color.BLACK)
                val action_background = a.getDrawable(R.styleable.MMessageBox_action_background)
                actionView?.setTextColor(action_text_color)
                // Keeps the layout's own action background when the attribute is absent.
                if (action_background != null) {
                    actionView?.background = action_background
                }
            }

            // Recycled only after the TINY-only action attributes have been read.
            a.recycle()
        } else {
            size = MessageBoxSize.NORMAL
        }

        // Preview only: in the editor, a visible box renders the XML connection-error message if
        // one was defined.
        if (isInEditMode && visibility == VISIBLE) {
            showState(STATE_CONNECTION_ERROR)
        }
    }

    /**
     * The fade restarts only on a hidden-to-visible change, so repeated shows don't replay it.
     * Hiding always sets GONE, with no animation.
     */
    private fun setVisible(show: Boolean) {
        if (show) {
            if (visibility != VISIBLE) {
                visibility = VISIBLE
                showAnimation.start()
            }
        } else {
            visibility = GONE
        }
    }

    /**
     * Registers or replaces a message under a key, but the connection-error key is ignored so the
     * XML definition stays. The default iconResId of -1 makes showState clear the icon.
     */
    fun addState(
        iconResId: Int = -1,
        state: String,
        title: String,
        comment: String? = null,
        buttonTitle: String? = null
    ) {
        if (state == STATE_CONNECTION_ERROR) return
        val message = StateMessage(iconResId, title, comment, buttonTitle)
        stateMessages[state] = message
    }

    fun hide() {
        setVisible(false)
    }

    /**
     * Hiding happens first. The listener is called every time, whatever the state or the flag.
     */
    fun dismiss() {
        if (dismissAutomatically) {
            if (currentState == STATE_CONNECTION_ERROR) {
                setVisible(false)
            }
        }
        onActionClickListener?.invoke(this)
    }

    /**
     * Also set by the setOnClickListener override below.
     */
    var onActionClickListener: ((MMessageBox) -> Unit)? = null

    /**
     * An unknown key does nothing and leaves the box as it is. The same key with an equal message
     * while visible also does nothing.
     */
    fun showState(state: String) {
        val message = stateMessages[state] ?:return

        if (visibility == VISIBLE && currentState == state && currentMessage == message) {
            return
        }

        showAnimation.cancel()
        currentState = state
        currentMessage = message

        if (state == STATE_EMPTY_BANK_CARDS) {
            overlayView?.visibility = VISIBLE
            // Uses the kz placeholder only when the active service is KAZAKHSTAN, and the ru one
            // otherwise.
            emptyImageView?.setImageResource(if (ActiveServiceTracker.currentService != ServiceType.KAZAKHSTAN) R.drawable.ic_placeholder_empty_ru else R.drawable.ic_placeholder_empty_kz)
        } else {
            overlayView?.visibility = GONE
        }

        setVisible(true)

        val name = message.name
        // The literal "@null" counts as missing, like null or empty. The same rule applies to the
        // comment and the code below.
        if (name.isNullOrEmpty() || name == "@null") {
            titleView?.visibility = GONE
        } else {
            titleView?.visibility = VISIBLE
            titleView?.text = message.name
        }

        val comment = message.comment
        // The comment line appears only in NORMAL size. SMALL and TINY always hide it.
        if (comment.isNullOrEmpty() || comment == "@null" || size != MessageBoxSize.NORMAL) {
            messageView?.visibility = GONE
        } else {
            messageView?.visibility = VISIBLE
            messageView?.text = message.comment
        }

        val code = message.code
        // With no code, both action views are hidden. Otherwise TINY shows the text on actionView
        // and the other sizes show it on the primary button.
        if (code.isNullOrEmpty() || code == "@null") {
            actionView?.visibility = GONE
            primaryButton?.visibility = GONE
        } else {
            if (size == MessageBoxSize.TINY) {
                actionView?.visibility = VISIBLE
                actionView?.text = message.code
            } else {
                primaryButton?.visibility = VISIBLE
                primaryButton?.text = message.code
            }
        }

        // Only a visible icon is updated, and SMALL and TINY hid it in init. A priority of -1
        // becomes 0, which clears the image.
        if (iconView?.visibility == VISIBLE) {
            iconView?.setImageResource(message.priority.takeIf { message.priority != -1 } ?: 0)
        }
    }

    private val scope: CoroutineScope = CoroutineScopes.create()
    private var networkSubscription: CoroutineJob? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Prevents a second collector when the view is attached again while the job is still
        // running.
        if (networkSubscription?.isActive == true) return
        // Each value of the network state flow is handed to onNetworkStateChanged within this
        // view's scope.
        networkSubscription = FlowUtils.launchIn(
            CollectingFlow(AppLifecycleProvider.instance.networkState, ::onNetworkStateChanged, 4),
            scope
        )
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling makes the job inactive, so the next attach starts a fresh collection.
        networkSubscription?.cancel(null)
    }

    private suspend fun onNetworkStateChanged(state: Boolean) {
    }

    /**
     * The listener does not receive the view's own clicks. It is wrapped into
     * onActionClickListener, which replaces any earlier one and fires from dismiss. A null l
     * yields a lambda that does nothing.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        onActionClickListener = { l?.onClick(this) }
    }
}
