/*
 * A horizontal segmented control in which each FontableTextView child becomes an equal-width
 * segment, drawn over a rounded track with a thumb behind the selected segment. The thumb can be
 * tapped, dragged or animated. Touch input resolves to an index and passes it to selectIndex,
 * which updates selectedIndex, notifies the listener when the USER flag is set and starts a
 * ValueAnimator when ANIMATED is set. onDraw then places the thumb from the animation position,
 * the finger while dragging, or the bounds of the selected child. Text colors are recomputed from
 * the disabled indices, the selection and the enabled state whenever any of them changes.
 */
package ru.seltetia.cydera.common.ui.view

import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import unnamed.DisplayHelper
import unnamed.SegmentedAnimatorListener
import unnamed.SegmentedInterpolator
import unnamed.SegmentedOutline
import unnamed.SegmentedUpdateListener

class SegmentedView @JvmOverloads constructor(context: Context, attr: AttributeSet?) : LinearLayout(context, attr, 0) {

    // region Global variables

    val animationDuration = 250L
    /**
     * Called with the new index only when a selection carries the USER flag.
     */
    var valueChangedListener: ((value: Int) -> Unit)? = null

    /**
     * Width that each segment takes inside the padding; it is recomputed on every draw.
     */
    var segmentWidth = 0
    /**
     * Time of the last down event. A move more than 50 ms after it may start a drag, and up resets
     * it to -1.
     */
    var pressTime = 0L
    /**
     * Edges of the thumb as last drawn. They are used to test whether a move starts inside the
     * thumb and as the start value of the selection animation.
     */
    var indicatorLeft = 0f
    var indicatorRight = 0f
    //__
    var dragging = false
    /**
     * Latest x of a move event, which positions the thumb while dragging.
     */
    var touchX = 0f
    /**
     * Fraction of the thumb's width, measured from its left edge, at which the finger grabbed it,
     * so that the thumb does not jump under the finger.
     */
    var dragFraction = 0.5f
    //__
    var dividersEnabled: Boolean = true
    /**
     * Kept so that a new selection can cancel an animation that is still running.
     */
    var animator: ValueAnimator? = null
    /**
     * While animating is set, onDraw draws the thumb starting from this x.
     */
    var animStartX = 0f
    var animating = false

    /**
     * Indices that cannot be selected and that get the disabled text color.
     */
    val disabledIndices = HashSet<Int>()

    val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    //Attr
    var cornerRadius = 0f
    /**
     * Inset of the track and the thumb from the view's edges. It is also used as the view's
     * padding on every side and as the thumb's shadow radius.
     */
    var padding = 0f

    var thumbColor: ColorStateList = ColorStateList.valueOf(Color.parseColor("#F5F5F5"))
    var trackColor: ColorStateList = ColorStateList.valueOf(Color.parseColor("#E6E6E6"))
    var textColor: ColorStateList = ColorStateList.valueOf(Color.BLACK)
    var shadowColor = Color.parseColor("#20757575")
    var selectedTextColor = Color.BLACK
    var rippleColor = Color.parseColor("#80757575")
    var dividersColored: Boolean = false
    /**
     * Starts at defaultIndex, which is 0.
     */
    var selectedIndex = defaultIndex

    /**
     * Sizes in dp converted to pixels by the density. At density 3 these give 6, 30 and 1 px,
     * because toInt truncates 1.5 to 1.
     */
    var dividerInset = (2 * DisplayHelper.metrics(context, "ctx").density).toInt()
    var dividerLength = (10 * DisplayHelper.metrics(context, "ctx").density).toInt()
    var dividerWidth = (0.5f * DisplayHelper.metrics(context, "ctx").density).toInt()

    /**
     * Gets a color only when dividersColored is set, and dividers are drawn only in that case.
     */
    val dividerPaint = Paint()

    // endregion

    init {
        orientation = LinearLayout.HORIZONTAL
        // A LinearLayout skips onDraw unless told that it draws, and the track and thumb are
        // painted there.
        setWillNotDraw(false)
        // Puts the view on a software layer, where the shadow layer of the thumb paint is drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        outlineProvider = SegmentedOutline(this, 1)

        /* read attr from xml */
        attr?.let {
            context.obtainStyledAttributes(it, R.styleable.SegmentedView).apply {
                dividersEnabled = getBoolean(5, true)

                // corner radius default = 0
                cornerRadius = getDimensionPixelSize(1, 0).toFloat()
                if (cornerRadius < 0) {
                    cornerRadius = 0f
                }

                // thumb color default light grey
                if (hasValue(4)) {
                    getColorStateList(4)?.let { thumbColor = it }
                }

                // track color default grey
                if (hasValue(0)) {
                    getColorStateList(0)?.let { trackColor = it }
                }

                //text color black default
                if (hasValue(10)) {
                    getColorStateList(10)?.let { textColor = it }
                }

                //selection color black default
                selectedTextColor = getColor(3, Color.BLACK)

                //xml padding
                padding = getDimensionPixelSize(9, 0).toFloat()

                //shadow
                shadowColor = getColor(8, shadowColor)

                //ripple
                rippleColor = getColor(2, rippleColor)

                // Negative padding is clamped to zero, in the same way as the corner radius.
                if(padding < 0) {
                    padding = 0f
                }

                dividersColored = getBoolean(7, false)
                if (dividersColored) {
                    dividerPaint.color = getColor(6, Color.BLACK)
                }

                recycle()
            }
        }

        trackPaint.style = Paint.Style.FILL
        thumbPaint.style = Paint.Style.FILL
        updateColors()

        // The shadow spreads only as far as the padding, so it fits in the gap around the track.
        thumbPaint.setShadowLayer(padding, 0f, 1f, shadowColor)

        dividerPaint.style = Paint.Style.FILL

        setPadding(padding.toInt(), padding.toInt(), padding.toInt(), padding.toInt())

        // The layout preview shows five segments, with index 1 selected and index 3 disabled.
        if (isInEditMode) {
            selectedIndex = 1
            /* fill */
            for (i in 0..4) {
                addView(FontableTextView(context).apply {
                    text = i.toString()
                })
                if (i == 3) setIndexEnabled(i, false)
            }
        }
    }

    /**
     * Disabled wins over selected, so a disabled index that is selected still gets the disabled
     * color. The selected index gets selectedTextColor. Every other index uses textColor for the
     * view's enabled state, or its default color when it is not stateful.
     */
    fun getTextColorForIndex(index: Int): Int {
        val color: Int
        val textColorState = textColor
        when {
            disabledIndices.contains(index) -> {
                val colors = intArrayOf(-android.R.attr.state_enabled)
                color = if (textColorState.isStateful) textColorState.getColorForState(colors, textColorState.defaultColor) else textColorState.defaultColor
            }
            index == selectedIndex -> {
                color = selectedTextColor
            }
            else -> {
                val colors = intArrayOf(if (isEnabled) android.R.attr.state_enabled else -android.R.attr.state_enabled)
                color = if (textColorState.isStateful) textColorState.getColorForState(colors, textColorState.defaultColor) else textColorState.defaultColor
            }
        }
        return color
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // Children of any other type are silently dropped.
        if(child !is FontableTextView) return

        // A width of match parent with a weight of 1 gives every segment an equal share of the
        // row.
        val layoutParams = LinearLayout.LayoutParams(-1, -1, 1f)

        child.apply {
            gravity = Gravity.CENTER
            // The color is chosen for index childCount, the slot that an appended child takes.
            setTextColor(getTextColorForIndex(index = childCount))
            isClickable = false

            this@SegmentedView.let { segmentedView ->
                val corner = segmentedView.cornerRadius.toInt()

                val colorStateList = ColorStateList(arrayOf(intArrayOf()), intArrayOf(segmentedView.rippleColor))

                val radiiArray = FloatArray(8).also {
                    it.fill(corner.toFloat())
                }
                val roundRectShape = RoundRectShape(radiiArray, null, null)

                val shapeDrawable = ShapeDrawable(roundRectShape).also {
                    it.paint.color = Color.WHITE
                }

                // The rounded shape serves as the ripple mask, so the press ripple keeps the
                // corner radius; its white color only makes the mask opaque.
                background = RippleDrawable(colorStateList, null, shapeDrawable)
            }
        }

        super.addView(child, index, layoutParams)
    }

    /**
     * Must be called again after the enabled state or the thumb or track colors change.
     */
    fun updateColors() {
        val states = intArrayOf(if (isEnabled) android.R.attr.state_enabled else -android.R.attr.state_enabled)
        thumbPaint.color = with(thumbColor) { if (isStateful) { getColorForState(states, defaultColor) } else { defaultColor } }
        trackPaint.color = with(trackColor) { if (isStateful) { getColorForState(states, defaultColor) } else { defaultColor } }
    }

    fun setIndexEnabled(index: Int, enabled: Boolean) {
        // The current selection is kept even if its index is disabled here.
        if (enabled) disabledIndices.remove(index) else disabledIndices.add(index)
        refreshTextColors()
    }

    fun refreshTextColors() {
        (0..childCount).forEach {
            val textView = getChildAt(it) as? FontableTextView
            if (textView != null) {
                textView.setTextColor(getTextColorForIndex(it))
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        this.selectIndex(this.selectedIndex, USER)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // For example, width 316, padding 8 and three children give segments 100 px wide.
        this.segmentWidth = ((width - 2 * padding) / childCount).toInt()

        val rectF = RectF(padding, padding, width - padding, height - padding)
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, this.trackPaint)

        // The thumb is placed from the running animation first, then from a drag, then from the
        // selected child's own bounds. With no animation, no drag and no valid selection, only the
        // track is drawn.
        when {
            this.animating -> drawSegment(canvas, this@SegmentedView, this.animStartX, this.animStartX + this.segmentWidth, this.height.toFloat())
            this.dragging || this.selectedIndex >= 0 && this.selectedIndex < childCount -> when {
                this.dragging -> {
                    // Keeps the grabbed point under the finger, then clamps the thumb inside the
                    // track. For example, touchX 30, a fraction of 0.5 and width 100 give −20,
                    // which is clamped to the padding of 8.
                    this.indicatorLeft = this.touchX - (this.dragFraction * this.segmentWidth)
                    when {
                        this.indicatorLeft < this.padding -> this.indicatorLeft = this.padding
                        this.indicatorLeft + this.segmentWidth > this.width - this.padding -> this.indicatorLeft = width - this.segmentWidth - this.padding
                    }
                    this.indicatorRight = this.indicatorLeft + this.segmentWidth
                    drawSegment(canvas, this@SegmentedView, this.indicatorLeft, this.indicatorRight, this.height.toFloat())
                }
                else -> {
                    getChildAt(this.selectedIndex).apply {
                        this@SegmentedView.indicatorLeft = this.left.toFloat()
                        this@SegmentedView.indicatorRight = this.right.toFloat()
                    }
                    drawSegment(canvas, this@SegmentedView, this.indicatorLeft, this.indicatorRight, this.height.toFloat())
                }
            }
        }
    }



    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled view consumes touches without reacting to them.
        if (!this.isEnabled) {
            return true
        }
        // Any touch stops drawing the thumb from the animation position.
        this.animating = false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stops a scrolling parent from taking over the gesture until up or cancel.
                this.parent?.requestDisallowInterceptTouchEvent(true)
                this.pressTime = System.currentTimeMillis()
                for (i in 0 until childCount) {
                    getChildAt(i).apply {
                        // Only a segment under the finger that is not already selected shows a
                        // pressed ripple, with its hotspot placed at the touch point in child
                        // coordinates.
                        when(Pair(i == this@SegmentedView.selectedIndex, event.x.toInt() in left..right)) {
                            Pair(false, true) -> {
                                ((background as? RippleDrawable)?.setHotspot(event.x - left, event.y - top))
                                this.isPressed = true
                            }
                            else -> this.isPressed = false
                        }
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> this.touchX = event.x.also { if(this.dragging) invalidate() }
            MotionEvent.ACTION_UP -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                this.pressTime = -1L
                val x = event.x.toInt()
                // The finger's x decides the new index, even after a drag. Left of the view picks
                // the first segment and right of it picks the last. Otherwise the segment
                // containing x is picked, or the current one if no segment contains it.
                selectIndex(when {
                    x <= 0 -> 0
                    x >= this.width -> (childCount - 1)
                    else -> {
                        var touchedIndex = this.selectedIndex
                        for (i in 0 until childCount) {
                            getChildAt(i).apply {
                                when {
                                    x <= this.right && this.left <= x -> touchedIndex = i
                                }
                                this.isPressed = false
                            }
                        }
                        touchedIndex
                    }
                }, (USER or ANIMATED))
            }
            MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                this.dragging = false
                selectIndex(this.selectedIndex, (USER or ANIMATED))
            }
            else -> parent?.requestDisallowInterceptTouchEvent(false)
        }
        // A move more than 50 ms after down that begins inside the thumb starts a drag. For
        // example, a selected child at left 108 and width 100 grabbed at 133 gives a dragFraction
        // of 0.25. Any other event ends a drag and redraws.
        if(System.currentTimeMillis() - pressTime > 50 && event.action == MotionEvent.ACTION_MOVE) {
            if(!dragging && this.indicatorLeft <= this.touchX && this.touchX <= this.indicatorRight) {
                val childCount = this.childCount
                if (this.selectedIndex >= 0 && this.selectedIndex < childCount) {
                    val selectedView = this.getChildAt(this.selectedIndex)
                    this.dragFraction = (this.touchX - selectedView.left) / selectedView.width.toFloat()
                } else {
                    this.dragFraction = 0.5f
                }
                for (i in 0 until childCount) {
                    getChildAt(i).isPressed = false
                }
                this.dragging = true
            }
        } else {
            this.dragging = false
            invalidate()
        }
        return true
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        when(enabled) {
            // The thumb's shadow appears only while the view is enabled.
            true -> thumbPaint.setShadowLayer(padding, 0f, 1f, shadowColor)
            false -> thumbPaint.clearShadowLayer()
        }
        this.updateColors()
        this.refreshTextColors()
    }

    fun get_selection() = this.selectedIndex

    fun set_on_value_changed_listener(valueChangedListener: ((index: Int) -> Unit)?) {
        this.valueChangedListener = valueChangedListener
    }

    companion object {
        const val defaultIndex: Int = 0

        // Selection flag: animate the thumb to the new segment
        const val ANIMATED = 2

        // Selection flag: notify the value changed listener
        const val USER = 4

        /**
         * The flags combine, for example USER or ANIMATED = 6. Nothing happens when the index
         * already equals the selection. A disabled target leaves the selection and the listener
         * untouched, but an animated call still moves the thumb to the currently selected child.
         */
        fun SegmentedView.selectIndex(index: Int, segmentedFlag: Int) {
            val isAnimated = segmentedFlag and ANIMATED != 0
            val isUserSelected = segmentedFlag and USER != 0
            if (this.selectedIndex != index) {
                if (!this.disabledIndices.contains(index)) {
                    this.selectedIndex = index
                    if (isUserSelected) {
                        this.valueChangedListener?.invoke(index)
                    }
                }
                if (isAnimated) {
                    val childCount = this.childCount
                    // A selection outside the range of children starts no animation.
                    if (this.selectedIndex in 0..(childCount - 1)) {
                        val selectedView = this.getChildAt(this.selectedIndex)
                        this.dragging = false
                        this.animating = true
                        this.animStartX = selectedView.left.toFloat()
                        val toValue = selectedView.left.toFloat()
                        //__ animate
                        this.animator?.cancel()
                        // Runs from where the thumb was last drawn to the left edge of the target
                        // child.
                        this.animator = ValueAnimator.ofFloat(this.indicatorLeft, toValue).apply {
                            interpolator = SegmentedInterpolator()
                            duration = this@SegmentedView.animationDuration
                            addUpdateListener(SegmentedUpdateListener(4, this@SegmentedView))
                            addListener(SegmentedAnimatorListener(3, this@SegmentedView))
                        }
                        this.animator?.start()
                    }
                } else {
                    // Without animation the thumb jumps to its new place on the next draw.
                    this.invalidate()
                }
                this.refreshTextColors()
            }
        }

        /**
         * Called from onDraw with the full view height as the bottom.
         */
        fun drawSegment(
                canvas: Canvas,
                segmentedView: SegmentedView,
                left: Float,
                right: Float,
                bottom: Float
        ) {
            // The thumb is inset vertically by the padding, matching the track.
            val thumbRect = RectF(left, 0f + segmentedView.padding, right, bottom - segmentedView.padding)
            canvas.drawRoundRect(thumbRect, segmentedView.cornerRadius, segmentedView.cornerRadius, segmentedView.thumbPaint)
            // Draws three thin bars just inside each end of the thumb, centred vertically, each
            // dividerWidth wide with a gap of the same size. For example, dividerWidth 1, inset 4
            // and a thumb left edge of 108 put the left bars at 112–113, 114–115 and 116–117,
            // mirrored at the right end.
            if (segmentedView.dividersEnabled && segmentedView.dividersColored && segmentedView.isEnabled) {
                val dividerTop = (bottom - 0f) / 2 - segmentedView.dividerLength / 2
                val dividerBottom = dividerTop + segmentedView.dividerLength
                val dividerLeft = left + segmentedView.dividerInset
                val dividerRight = right - segmentedView.dividerInset
                for (i in 0 until 3) {
                    val dividerLeftOffsetLeft = i * segmentedView.dividerWidth * 2
                    val dividerLeftOffsetRight = dividerLeftOffsetLeft + segmentedView.dividerWidth
                    canvas.drawRect(dividerLeft + dividerLeftOffsetLeft, dividerTop, dividerLeft + dividerLeftOffsetRight, dividerBottom, segmentedView.dividerPaint)
                    canvas.drawRect(dividerRight - dividerLeftOffsetLeft - segmentedView.dividerWidth, dividerTop, dividerRight - dividerLeftOffsetLeft, dividerBottom, segmentedView.dividerPaint)
                }
            }
        }
    }




}
