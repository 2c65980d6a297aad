/*
 * Draws a row of equal-width labelled segments over a rounded background, with a sliding selector
 * rectangle and fading tap ripples, and turns touches into a selected index. onMeasure sizes the
 * view from the text height, corner radius and item count. onDraw recomputes itemWidth on every
 * frame, and onTouchEvent then divides touch x by that width to find a segment. Every selection
 * change goes through selectIndex, which stores selectedIndex, notifies the listener and calls
 * animateSelector. onDraw then picks the selector position from the animating, dragging and
 * selectedIndex state, in that order of priority. The selected index survives state saving through
 * SavedState.
 */
package ru.cydera.common.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Parcelable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.graphics.withTranslation
import com.google.android.material.resources.TextAppearance
import ru.seltetia.cydera.R
import kotlin.math.min
import unnamed.AnimationInterpolator
import unnamed.AnimatorUpdateDispatcher
import unnamed.DensityUtils
import unnamed.SavedState
import unnamed.SegmentOutlineProvider
import unnamed.TapRipple
import unnamed.TextWithFlag
import unnamed.ViewAnimatorListener

class SegmentedView @JvmOverloads constructor(context: Context, set: AttributeSet? = null) : View(context, set, 0) {

	/**
	 * Called by selectIndex with the new index, but only when the index really changes and the
	 * target item is flagged highlighted.
	 */
	private var valueListener: ((Int) -> Unit)? = null
	private var selectorDraggable = false
	/**
	 * Recomputed in onDraw and truncated to whole pixels; touch handling maps x to a segment with
	 * the value from the last draw.
	 */
	private var itemWidth = 0
	/**
	 * Set to the millis of the last ACTION_DOWN and reset to -1 on ACTION_UP; it drives both the
	 * 500 ms click test and the 50 ms delay before dragging.
	 */
	private var lastDownTime = 0L
	/**
	 * Left edge of the selector, recomputed and clamped inside the padding on every draw;
	 * onTouchEvent reads it to test whether a drag starts on the selector.
	 */
	private var selectorX = 0F
	private var dragging = false
	private var touchX = 0F
	/**
	 * Where the finger grabbed the selector, as a share of itemWidth, so the selector does not
	 * jump under it. With itemWidth 100, innerPadding 4, selectedIndex 1 and touch 134, this is
	 * (134-104)/100 = 0.3, and the selector is drawn from touchX-30.
	 */
	private var dragFraction = 0.5F
	private var selectionAnimated = true
	private var selectorAnimator: ValueAnimator? = null
	/**
	 * While animating is true, onDraw places the selector at targetX; both are internal so the
	 * animator listeners built in animateSelector can reach them.
	 */
	internal var targetX = 0F
	internal var animating = false
	private var selectedIndex = INITIAL_INDEX

	private val items = ArrayList<TextWithFlag>()
	/**
	 * Holds one entry per ACTION_DOWN on a highlighted, unselected item; onDraw drops each entry
	 * once it has run 500 ms.
	 */
	private val ripples = ArrayList<TapRipple>()

	/**
	 * Its alpha is overwritten for each ripple in onDraw, so the 25 set here only lasts until the
	 * first ripple is drawn.
	 */
	private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		color = Color.BLACK
		alpha = 25
	}
	private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
	private var backgroundColor = ColorStateList.valueOf(Color.parseColor("#E6E6E6"))
	private val selectorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
	private var selectorColor = ColorStateList.valueOf(Color.parseColor("#F5F5F5"))
	private var textColor = ColorStateList.valueOf(Color.BLACK)
	private val textPaint = TextPaint().apply {
		// 14sp converted with the system display metrics and truncated to a whole pixel size.
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14F, Resources.getSystem().displayMetrics).toInt().toFloat()
		color = textColor.defaultColor
	}
	private var textPadding = DensityUtils.dpToPx(2F)
	private var shadowColor = Color.parseColor("#20757575")
	private val gripInset = DensityUtils.dpToPx(2F)
	private val gripLength = DensityUtils.dpToPx(10F)
	private val gripSpacing = DensityUtils.dpToPx(0.5F)
	private val gripPaint = Paint()
	var cornerRadius = 0F
	private var innerPadding = 0F
	private var gripsVisible = false
	/**
	 * Finished ripples are gathered here during the iteration in onDraw and removed afterwards, so
	 * ripples is never changed while its iterator is in use.
	 */
	private val finishedRipples = ArrayList<TapRipple>()

	/**
	 * The text colour for a state set with enabled negated, or the default colour when the list is
	 * not stateful.
	 */
	private val disabledTextColor: Int
		get() = if (textColor.isStateful) textColor.getColorForState(intArrayOf(-android.R.attr.state_enabled), textColor.defaultColor)
		else textColor.defaultColor

	private val enabledTextColor: Int get() {
	    if (!isEnabled) return disabledTextColor
        if (!textColor.isStateful) return textColor.defaultColor
        return textColor.getColorForState(intArrayOf(android.R.attr.state_enabled), textColor.defaultColor)
    }

	private val selectedTextColor: Int get() {
		if (!isEnabled) return disabledTextColor
		if (!textColor.isStateful) return textColor.defaultColor
		return textColor.getColorForState(intArrayOf(android.R.attr.state_selected), textColor.defaultColor)
	}

    /**
     * Right edge of the selector; it is always one itemWidth past selectorX.
     */
    private val selectorRight: Float
		get() = selectorX + itemWidth

	init {
		setWillNotDraw(false)
		// The selector paint gets a shadow layer in updateColors; a software layer is used for
		// drawing.
		setLayerType(LAYER_TYPE_SOFTWARE, null)
		outlineProvider = SegmentOutlineProvider(this, 1)
		if (set != null) {
			// Attributes are read by styleable index. The array is recycled at the end, so every
			// read must come before that call.
			val a = context.obtainStyledAttributes(set, R.styleable.SegmentedSelector, 0, 0)
			selectionAnimated = a.getBoolean(4, true)
			cornerRadius = a.getDimensionPixelSize(1, 0).toFloat()
			if (cornerRadius < 0) cornerRadius = 0F
			if (a.hasValue(3)) {
				a.getColorStateList(3)?.let { selectorColor = it }
			}
			if (a.hasValue(0)) {
				a.getColorStateList(0)?.let { backgroundColor = it }
			}
			a.getResourceId(9, 0).let {
				if (it != 0) setTextStyle(TextAppearance(context, it))
			}
			a.getColorStateList(10)?.let {
				textColor = it
				setTextColor(it.defaultColor)
			}
			// If the attribute is absent, textPadding keeps its current value.
			textPadding = a.getDimensionPixelSize(11, textPadding)
			innerPadding = a.getDimensionPixelSize(8, 0).toFloat()
			shadowColor = a.getColor(7, shadowColor)
			shadowPaint.color = a.getColor(2, shadowPaint.color)
			if (innerPadding < 0) innerPadding = 0F
			gripsVisible = a.getBoolean(6, false)
			if (gripsVisible) gripPaint.color = a.getColor(5, Color.BLACK)
			a.recycle()
		}
		backgroundPaint.style = Paint.Style.FILL
		selectorPaint.style = Paint.Style.FILL
		// This must run after the attributes are read, because the shadow radius is innerPadding
		// and the colours come from the styled lists.
		updateColors()
		gripPaint.style = Paint.Style.FILL
		val p = innerPadding.toInt()
		// The padding equals innerPadding, while drawing also offsets every shape by innerPadding
		// itself.
		setPadding(p, p, p, p)
		// Supplies sample items and colours so the layout editor preview shows a selection.
		if (isInEditMode) {
			selectedIndex = 1
			textColor = ColorStateList(
				arrayOf(
					intArrayOf(android.R.attr.state_selected),
					intArrayOf(android.R.attr.state_enabled),
					intArrayOf(-android.R.attr.state_enabled)),
				intArrayOf(
					Color.WHITE,
					Color.GRAY,
					Color.LTGRAY))
			items.add(TextWithFlag("very long text here", true))
			items.add(TextWithFlag("second dfga dfg dfg fgh", true))
			items.add(TextWithFlag("third", true))
			items.add(TextWithFlag("fourth", false))
			items.add(TextWithFlag("fifth", false))
		}
	}

	private fun setTextColor(@ColorInt color: Int) {
		textPaint.color = color
	}

	/**
	 * Keeps the current textColor when the appearance defines none; the size and font always come
	 * from the appearance.
	 */
	private fun setTextStyle(textAppearance: TextAppearance) {
		textColor = textAppearance.textColor ?: textColor
		textPaint.color = textColor.defaultColor
		textPaint.textSize = textAppearance.textSize
		textPaint.typeface = textAppearance.getFont(context)
	}

	/**
	 * Resolves the selector and background colours for the current enabled state. The selector
	 * shadow has a radius of innerPadding and a 1px downward offset, and it is removed while the
	 * view is disabled.
	 */
	fun updateColors() {
		if (isEnabled) selectorPaint.setShadowLayer(innerPadding, 0F, 1F, shadowColor)
		else selectorPaint.clearShadowLayer()
		val state = intArrayOf(if (isEnabled) android.R.attr.state_enabled else -android.R.attr.state_enabled)
		selectorPaint.color = if (selectorColor.isStateful) selectorColor.getColorForState(state, selectorColor.defaultColor)
		else selectorColor.defaultColor
		backgroundPaint.color = if (backgroundColor.isStateful) backgroundColor.getColorForState(state, backgroundColor.defaultColor)
		else backgroundColor.defaultColor
	}

	/**
	 * Any running animation is cancelled first. With animate set and a valid index, selectorX
	 * animates to the selected slot over 250 ms; otherwise invalidate makes onDraw snap the
	 * selector to selectedIndex or hide it.
	 */
	fun animateSelector(animate: Boolean) {
		selectorAnimator?.cancel()
		animating = false
		if (animate) {
			val size = items.size
			if (selectedIndex in 0 until size) {
				selectorAnimator?.cancel()
				dragging = false
				animating = true
				// For example, index 2, itemWidth 100 and innerPadding 4 give a target left edge
				// of 204.
				targetX = selectedIndex * itemWidth + innerPadding
				selectorAnimator = ValueAnimator.ofFloat(selectorX, targetX).apply {
					interpolator = AnimationInterpolator(1)
					duration = 250L
					addUpdateListener(AnimatorUpdateDispatcher(this@SegmentedView, 10))
					addListener(ViewAnimatorListener(this@SegmentedView, 1))
				}
				selectorAnimator?.start()
			} else {
				invalidate()
			}
		} else {
			invalidate()
		}
	}

	fun setOnValueChangedListener(listener: ((Int) -> Unit)?) {
		this.valueListener = listener
	}

	fun getSelectedPosition(): Int {
		return selectedIndex
	}

	fun getSelection(): Int {
		return selectedIndex
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		// For example, width 408, innerPadding 4 and 4 items give (408-8)/4 = 100.
		itemWidth = ((width - innerPadding * 2) / items.size).toInt()

		//BACKGROUND
		val right = width - innerPadding
		val bottom = height - innerPadding
		canvas.drawRoundRect(innerPadding, innerPadding, right, bottom, cornerRadius, cornerRadius, backgroundPaint)

		//DRAW ALL ACTIVE RIPPLES
		run {
			val rippleIterator = ripples.iterator()
			val mFinishedRipples = finishedRipples
			while (rippleIterator.hasNext()) {
				val ripple = rippleIterator.next()
				val SHADOW_MAX_ALPHA = 0.1F
				val RIPPLE_BLOCK_END = 0.4F

				//CALCULATE INTERPOLATION
				val interpolation = min(1F, (System.currentTimeMillis() - ripple.time) / 500F)

				//CALCULATE ALPHA FROM INTERPOLATION
				val alpha: Float

				// Alpha rises to 1 by progress 0.4 and falls back to 0 at 1. At 0.2 it is 0.5; at
				// 0.7 it is 1-0.3/0.6 = 0.5. With the 0.1 cap, the paint alpha peaks at 25.
				if (interpolation <= RIPPLE_BLOCK_END) {
					//LERP FROM 0 TO SHADOW_MAX_ALPHA FROM 0 TO RIPPLE_BLOCK_END
					alpha = interpolation / RIPPLE_BLOCK_END
				} else {
					//LERP FROM SHADOW_MAX_ALPHA TO 0 FROM RIPPLE_BLOCK_END TO 1
					alpha = 1 - (interpolation - RIPPLE_BLOCK_END) / (1 - RIPPLE_BLOCK_END)
				}
				shadowPaint.alpha = (255 * SHADOW_MAX_ALPHA * alpha).toInt()

				//ITEM ORIGINAL BOUNDS
				val itemLeft = ripple.index * itemWidth + innerPadding
				val itemRight = itemLeft + itemWidth
				val itemBottom = height - innerPadding
				val itemTop = innerPadding

				// Up to progress 0.4 the shape widens from a centred block, at most as wide as the
				// inner height, to the full item. With itemWidth 100 and inner height 40, the
				// margin starts at (50-20) = 30 each side, so the shape begins 40 wide.
				var shadowMargin = 0F
				if (interpolation <= RIPPLE_BLOCK_END) {
					val shadowMaxWidth = (itemBottom - itemTop) / 2
					val shadowMinWidth = min(shadowMaxWidth, itemWidth / 2F)
					shadowMargin = (itemWidth / 2F - shadowMinWidth) * (1 - interpolation / RIPPLE_BLOCK_END)
				}
				canvas.drawRoundRect(itemLeft + shadowMargin, itemTop, itemRight - shadowMargin, itemBottom, cornerRadius, cornerRadius, shadowPaint)
				if (interpolation >= 1) {
					mFinishedRipples.add(ripple)
				}
			}
		}

		//REBUILD FINISHED RIPPLES COLLECTION
		if (finishedRipples.isNotEmpty()) {
			ripples.removeAll(finishedRipples)
			finishedRipples.clear()
		}

		//SELECT SELECTOR LEFT
		var hasSelector = true
		if (animating) {
			selectorX = targetX
		} else if (dragging) {
			selectorX = touchX - itemWidth * dragFraction
		} else {
			val size = items.size
			if (selectedIndex in 0 until size) {
				selectorX = selectedIndex * itemWidth + innerPadding
			} else {
				hasSelector = false
			}
		}

		//AVOID SELECTOR FROM BEING OUT OF RANGE
		if (selectorX < innerPadding) {
			selectorX = innerPadding
		} else if (selectorX + itemWidth > width - innerPadding) {
			selectorX = width - itemWidth - innerPadding
		}

		//DRAW SELECTOR
		if (hasSelector) {
			val selectorBottom = height - innerPadding
			canvas.drawRoundRect(selectorX, innerPadding, selectorRight, selectorBottom, cornerRadius, cornerRadius, selectorPaint)

			//DRAW DRAG HIGHLIGHT
			if (selectionAnimated && gripsVisible && isEnabled) {
				// Three bars of width gripSpacing are drawn on each side, 2*gripSpacing apart,
				// starting gripInset in from each selector edge.
				val gripTop = (selectorBottom - innerPadding) / 2 - gripLength / 2
				val gripBottom = gripTop + gripLength
				val gripLeftStart = selectorX + gripInset
				val gripRightStart = selectorRight - gripInset

				//DRAW GRIPS
				for (i in 0..2) {
					//LEFT GRIP
					val curLeft = gripLeftStart + i * gripSpacing * 2
					canvas.drawRect(curLeft, gripTop, curLeft + gripSpacing, gripBottom, gripPaint)

					//RIGHT GRIP
					val curRight = gripRightStart - i * gripSpacing * 2
					canvas.drawRect(curRight - gripSpacing, gripTop, curRight, gripBottom, gripPaint)
				}
			}
		}

		//DRAW TEXT
		var currentTextLeft = innerPadding
		for (item in items) {
			val itemText = item.text
			val enabled = item.highlighted
			val margin = textPaint.measureText(itemText).toInt()
			min(itemWidth, margin)
			// Items whose flag is false are drawn in the disabled colour and never get the
			// selected-colour overlay.
			textPaint.color = if (!enabled) disabledTextColor else enabledTextColor
			StaticLayout.Builder.obtain(itemText, 0, itemText.length, textPaint, (itemWidth - textPadding * 2)).apply {
				setAlignment(Layout.Alignment.ALIGN_CENTER)
				setLineSpacing(0F, 1F)
				setIncludePad(false)
				setMaxLines(2)
				setEllipsize(TextUtils.TruncateAt.END)
				build().let { layout ->
					val textX = currentTextLeft + textPadding
					val textY = height / 2F - layout.height / 2F
					canvas.withTranslation(textX, textY) {
						layout.draw(this)
					}
					// Where the selector covers part of a highlighted label, that part is redrawn
					// in the selected colour, clipped to the overlap, so the colour changes as the
					// selector slides. With textX 110, layout width 92 and the selector at
					// 150..250, the second case applies and the clip is 40..92.
					if (enabled) {
						//CHECK ITS NEED TO DRAW TEXT WITH SELECTED COLOR
						var drawSelected: FloatArray? = null
						val selectorStart: Float
						val selectorEnd: Float
						selectorStart = textX
						selectorEnd = selectorStart + layout.width
						if (textX <= selectorRight && selectorX <= textX) {
							drawSelected = floatArrayOf(0F, selectorRight - textX)
						} else if (selectorEnd <= selectorRight && selectorX <= selectorEnd) {
							drawSelected = floatArrayOf(selectorX - textX, selectorEnd - textX)
						}
						if (drawSelected != null) {
							textPaint.color = selectedTextColor
							val selectedLayout = StaticLayout.Builder.obtain(itemText, 0, itemText.length, textPaint, layout.width).apply {
								setAlignment(Layout.Alignment.ALIGN_CENTER)
								setIncludePad(false)
								setLineSpacing(0F, 1F)
								setEllipsize(TextUtils.TruncateAt.END)
								setMaxLines(2)
							}.build()
							canvas.withTranslation(textX, canvas.height / 2F - layout.height / 2F) {
								clipRect(drawSelected[0], 0F, drawSelected[1], canvas.height.toFloat())
								selectedLayout.draw(this)
							}
						}
					}
				}
			}

			//OFFSET NEXT ITEM TEXT
			currentTextLeft += itemWidth
		}

		//REQUEST FRAME UPDATE TO ANIMATE ITEMS
		if (ripples.isNotEmpty()) invalidate()
	}

	/**
	 * Content height is the larger of 2*cornerRadius and the font's ascent-to-descent span;
	 * segments are square. For example, radius 12, span 19 and padding 4 give height 32, so 3
	 * items ask for width 96.
	 */
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val height = (2 * cornerRadius).coerceAtLeast(textPaint.fontMetrics.descent - textPaint.fontMetrics.ascent)
		var desiredHeight = (height + innerPadding * 2).toInt()
		desiredHeight = desiredHeight.coerceAtLeast(minimumHeight)
		var desiredWidth = desiredHeight * items.size
		desiredWidth = desiredWidth.coerceAtLeast(minimumWidth)
		val widthMode = MeasureSpec.getMode(widthMeasureSpec)
		val widthSize = MeasureSpec.getSize(widthMeasureSpec)
		val heightMode = MeasureSpec.getMode(heightMeasureSpec)
		val heightSize = MeasureSpec.getSize(heightMeasureSpec)
		desiredWidth = when (widthMode) {
			MeasureSpec.AT_MOST -> desiredWidth.coerceAtMost(widthSize)
			MeasureSpec.EXACTLY -> widthSize
			MeasureSpec.UNSPECIFIED -> desiredWidth
			else -> desiredWidth
		}
		desiredHeight = when (heightMode) {
			MeasureSpec.AT_MOST -> desiredHeight.coerceAtMost(heightSize)
			MeasureSpec.EXACTLY -> heightSize
			MeasureSpec.UNSPECIFIED -> desiredHeight
			else -> desiredHeight
		}
		setMeasuredDimension(desiredWidth, desiredHeight)
	}

	/**
	 * Flags 6 include bit 2, so a restored index animates in; it only applies if it differs from
	 * the current one and the item is highlighted.
	 */
	override fun onRestoreInstanceState(state: Parcelable?) {
		when (state) {
			is SavedState -> {
				super.onRestoreInstanceState(state.superState)
				selectIndex(this, state.selectedIndex, 6)
			}
			else -> {
				super.onRestoreInstanceState(state)
			}
		}
	}

	/**
	 * When the superclass returns no state, nothing is saved and the index is lost.
	 */
	override fun onSaveInstanceState(): Parcelable? {
		return super.onSaveInstanceState()?.let {
			SavedState(it, selectedIndex)
		}
	}

	/**
	 * A disabled view still consumes every event. Any event also clears animating, so onDraw stops
	 * using targetX.
	 */
	override fun onTouchEvent(event: MotionEvent): Boolean {
		if (!isEnabled) {
			return true
		}
		animating = false
		when (event.action) {
			MotionEvent.ACTION_DOWN -> {
				parent?.requestDisallowInterceptTouchEvent(true)
				lastDownTime = System.currentTimeMillis()
				val sourceX = event.x
				val index = (sourceX / itemWidth).toInt()
				if (index != selectedIndex) {
					if (items.getOrNull(index)?.highlighted == true) {
						ripples.add(TapRipple(index, lastDownTime))
						invalidate()
					}
				}
			}
			MotionEvent.ACTION_MOVE -> {
				touchX = event.x
				if (dragging) {
					invalidate()
				}
			}
			MotionEvent.ACTION_UP -> {
				var isClick = false
				// A release counts as a click only within 500 ms of the down and with y inside the
				// view's height.
				if (System.currentTimeMillis() - lastDownTime < 500) {
					val height = height
					isClick = event.y.toInt() in 0 until height
				}
				parent?.requestDisallowInterceptTouchEvent(false)
				lastDownTime = -1L
				// x is clamped to the first or last item before selecting. Releasing over a
				// non-highlighted item leaves the index unchanged, and selectIndex still moves the
				// selector back.
				if (isClick || dragging) {
					var clickedIndex = 0
					val x = event.x.toInt()
					if (x <= 0) {
						clickedIndex = 0
					} else if (x >= width) {
						clickedIndex = items.size - 1
					} else {
						clickedIndex = x / itemWidth
					}
					dragging = false
					selectIndex(this, clickedIndex, 6)
				}
			}
			// On cancel, the selector animates back to the current selection.
			MotionEvent.ACTION_CANCEL -> {
				parent?.requestDisallowInterceptTouchEvent(false)
				dragging = false
				animateSelector(true)
			}
			else -> {
				parent?.requestDisallowInterceptTouchEvent(false)
			}
		}
		// Dragging needs selectorDraggable, an ACTION_MOVE and more than 50 ms since the down; any
		// other event ends it.
		if (!selectorDraggable || System.currentTimeMillis() - lastDownTime <= 50 || event.action != MotionEvent.ACTION_MOVE) {
			dragging = false
			return true
		}
		// A drag only begins when the finger is over the selector, and the grab point is measured
		// from the selected slot's left edge.
		if (!dragging && selectorX <= touchX && touchX <= selectorRight) {
			val size = items.size
			if (selectedIndex in 0 until size) {
				dragFraction = (touchX - (selectedIndex * itemWidth + innerPadding)) / itemWidth
			} else {
				dragFraction = .5F
			}
			dragging = true
		}
		return true
	}

	override fun setEnabled(enabled: Boolean) {
		super.setEnabled(enabled)
		updateColors()
	}

	/**
	 * The list is copied in; selectedIndex is kept even if it no longer fits the new items.
	 */
	fun setItems(items: List<TextWithFlag>) {
		this.items.clear()
		this.items.addAll(items)
		// The width that onMeasure wants grows with the item count.
		requestLayout()
		invalidate()
	}

	fun setSelectorDraggable(selectorDraggable: Boolean) {
		this.selectorDraggable = selectorDraggable
	}

	companion object {

		const val INITIAL_INDEX = 0

		@JvmStatic
		fun createLayout(text: String, paint: TextPaint, width: Int): StaticLayout {
			val builder = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
			builder.setAlignment(Layout.Alignment.ALIGN_CENTER)
			builder.setLineSpacing(0F, 1F)
			builder.setIncludePad(false)
			builder.setMaxLines(2)
			builder.setEllipsize(TextUtils.TruncateAt.END)
			return builder.build()
		}

		@JvmStatic
		fun selectIndex(segmentedView: SegmentedView, index: Int, flags: Int) {
			val animate = flags and 2 != 0
			//UPDATE INDEX
			if (segmentedView.selectedIndex != index && segmentedView.items.getOrNull(index)?.highlighted == true) {
				segmentedView.selectedIndex = index
				segmentedView.valueListener?.invoke(index)

				try {
					segmentedView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
				} catch (e: Exception) {
				}
			}
			segmentedView.animateSelector(animate)
		}
	}
}
