package ru.seltetia.cydera.common.ui.view

import ru.seltetia.cydera.R
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import unnamed.InsetsCompat
import unnamed.InsetsListenerAdapter
import unnamed.InsetsWrapper
import unnamed.ScrimInsetsFrameLayout
import unnamed.ThemeChecks
import unnamed.ViewCompatHelper

/**
 * Frame layout that draws scrims on all four inset edges and forwards window insets to a keyboard
 * callback and to listeners.
 */
class MScrimInsetsFrameLayout(context: Context, attrs: AttributeSet?) : ScrimInsetsFrameLayout(context, attrs, 0) {
    private var insetsCallback: ((Int) -> Unit)? = null
    val insetsListeners = ArrayList<(MScrimInsetsFrameLayout, InsetsWrapper) -> Unit>()
    private var padBottomToInset = false

    init {
        tempRect = Rect()
        drawTopInsetForeground = true
        drawLeftInsetForeground = true
        drawRightInsetForeground = true
        drawBottomInsetForeground = true


        val field = R.styleable.ScrimInsetsFrameLayout

        ThemeChecks.check(context, attrs, 0, 2131952528)
        ThemeChecks.checkArray(context, attrs, field, 0, 2131952528, IntArray(0))

        val a = context.obtainStyledAttributes(attrs, field, 0, 2131952528)
        insetForeground = a.getDrawable(0)
        a.recycle()

        setWillNotDraw(true)

        ViewCompatHelper.setOnApplyWindowInsetsListener(this, InsetsListenerAdapter(19, this))

        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.MScrimInsetsFrameLayout)
            padBottomToInset = a.getBoolean(0, false)
            a.recycle()
        }

    }

    /**
     * Only the bottom system inset is read. With padBottomToInset, the bottom padding is replaced
     * by that inset and the other sides are kept. For example, an inset of 48 px gives a bottom
     * padding of 48.
     */
    override fun onInsetsChanged(insets: InsetsCompat) {
        val wrapper = InsetsWrapper(insets)
        val bottom = wrapper.systemInsets().bottom

        if (padBottomToInset) {
            super.setPadding(paddingLeft, paddingTop, paddingRight, bottom)
        }
        insetsCallback?.invoke(bottom)
        // Listeners are called in the order they were added, after the callback.
        insetsListeners.forEach { it(this, wrapper) }
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
    }

    /**
     * The callback gets the bottom system inset in pixels on every insets change. Null removes it.
     */
    fun set_keyboard_callback(callback: ((Int) -> Unit)?) {
        insetsCallback = callback
    }
}
