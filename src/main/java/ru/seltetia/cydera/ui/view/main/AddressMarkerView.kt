/*
 * Marker for an address point, made of an icon, an indicator and a text label taken from the
 * inflated layout. set_current_point picks the point and refreshContent draws it: point 0 in the
 * active colour with a possible seasonal pin, later points in the inactive colour. show and hide
 * fade the indicator and the label in opposite directions. set_time_of_arrival fades the label
 * out, swaps its text for the arrival time with a smaller unit part, and fades it back in. Touches
 * are only recorded here, in lastTouchTime and touchedRecently.
 */
package ru.seltetia.cydera.ui.view.main

import unnamed.AppComponent
import android.animation.ObjectAnimator
import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import kotlin.math.roundToInt
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import androidx.core.animation.doOnCancel
import androidx.core.animation.doOnEnd

import unnamed.ComponentHolder
import unnamed.FontLoader
import unnamed.FontType
import unnamed.HighlightSpan
import unnamed.MainActivityAction
import unnamed.ResourceHelper
import unnamed.SeasonalDecorManager
import unnamed.SpannableTextBuilder

/**
 * Метка с адресом
 */
class AddressMarkerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
) : FrameLayout(context, attrs, INITIAL_STATE) {

    companion object {
        private const val INITIAL_STATE = 0
    }

    /**
     * Time in milliseconds of the last ACTION_DOWN, or -1 until the first touch.
     */
    var lastTouchTime: Long

    var callback: MainActivityAction? = null

    lateinit var uiDecorationUtils: SeasonalDecorManager

    private val activeColor: Int
    private val inactiveColor: Int

    private val icon: ImageView
    private val indicator: View
    val label: FontableTextView

    // Этот адрес тапали недавно?
    var touchedRecently = false

    /**
     * Index of the displayed point, used for both the icon and the letter. set_current_point keeps
     * it non-negative.
     */
    var pointIndex: Int = 0

    // Анимация прозрачности подписи
    private var primaryLabelAnimator: ObjectAnimator? = null

    /**
     * The current indicator fade, which each new call to animateIndicatorAlpha stops and replaces.
     */
    private var indicatorAnimator: ObjectAnimator? = null

    init {
        activeColor = context.getColor(R.color.address_marker_view_active_color)
        inactiveColor = context.getColor(R.color.address_marker_view_inactive_color)

        uiDecorationUtils = (ComponentHolder.getAppComponent() as AppComponent)
                .seasonalDecorManagerProvider.get() as SeasonalDecorManager

        LayoutInflater.from(context).inflate(R.layout.view_address_marker, this, true)
        icon = findViewById(R.id.marker_content)
        indicator = findViewById(R.id.marker_indicator)
        label = findViewById(R.id.marker_label)

        // Отрегулируем значения по умолчанию
        if (!isInEditMode) {
            // Skipped in the layout editor, so the preview keeps the layout's own icon and label.
            refreshContent()
        }

        lastTouchTime = -1
    }

    fun animateIndicatorAlpha(alpha: Float, partlyActionStart: (() -> Unit)?) {
        // Listeners are removed before cancelling because a cancelled animator still reports its
        // end. Without this, a pending INVISIBLE action from hide could run after a later show.
        indicatorAnimator?.removeAllListeners()
        indicatorAnimator?.cancel()

        indicatorAnimator = ObjectAnimator.ofFloat(indicator, "alpha", indicator.alpha, alpha).apply {
            duration = 200
            start()
            // The action runs once the fade has finished.
            doOnEnd { partlyActionStart?.invoke() }
        }
    }

    fun animateLabelAlpha(alpha: Float, partlyActionStart: (() -> Unit)?, partlyActionEnd: (() -> Unit)?) {
        // Listeners stay attached here, so cancelling fires the previous fade's first action and
        // suppresses its second.
        primaryLabelAnimator?.cancel()

        primaryLabelAnimator = ObjectAnimator.ofFloat(label, "alpha", label.alpha, alpha).apply {
            duration = 250
            start()
            // A fade cut short by a newer one runs the first action, a finished fade the second.
            var cancelled = false
            doOnCancel { cancelled = true; partlyActionStart?.invoke() }
            doOnEnd { if (!cancelled) partlyActionEnd?.invoke() }
        }
    }

    /**
     * Прячем маркер
     */
    fun hide() {
        // An indicator that is already transparent is hidden at once. Otherwise it becomes
        // INVISIBLE only after fading out, while the label fades in to full opacity.
        when (indicator.alpha) {
            0f -> indicator.visibility = View.INVISIBLE
            else -> animateIndicatorAlpha(0f) { indicator.visibility = View.INVISIBLE }
        }

        if (label.alpha != 1f) {
            animateLabelAlpha(1f, null, null)
        }
    }

    /**
     * показываем маркер
     */
    fun show() {
        // The indicator must be visible before its fade-in starts, since hide may have left it
        // INVISIBLE. In exchange, the label fades out.
        indicator.visibility = View.VISIBLE
        if (indicator.alpha != 1f) {
            animateIndicatorAlpha(1f, null)
        }

        if (label.alpha != 0f) {
            animateLabelAlpha(0f, null, null)
        }
    }

    fun refreshContent() {
        val decor = uiDecorationUtils.findDecorPin(context, pointIndex)
        // A seasonal pin replaces the icon only for point 0 and only when it has a non-zero
        // resource id. Otherwise the default drawables below are used.
        if (pointIndex == 0 && decor != null) {
            val resId = decor.resId
            if (resId != 0) {
                icon.setImageResource(resId)
                label.text = ResourceHelper.letterAt(context, pointIndex)
                label.setTextColor(if (pointIndex == 0) activeColor else inactiveColor)
                return
            }
        }

        icon.setImageResource(when (pointIndex == 0) {
            true -> R.drawable.ic_address_marker_view_drawable
            else -> R.drawable.address_marker_view_ic_address_marker_view_drawable
        })

        label.setTextColor(when (pointIndex == 0) {
            true -> activeColor
            else -> inactiveColor
        })

        label.text = ResourceHelper.letterAt(context, pointIndex)
    }

    /**
     * Выделяем часть текста уменьшенным размером и обычным шрифтом
     * @param text текст
     * @param spannable выделяемая часть
     */
    fun setTextWithSpans(text: String, spannable: String) {
        val rs = SpannableTextBuilder(label)

        // Выделение
        rs.addSpan(HighlightSpan(arrayOf(spannable), AbsoluteSizeSpan((label.textSize * 0.6f).toInt(), false), false))
        rs.addSpan(HighlightSpan(arrayOf(spannable), TypefaceSpan(FontLoader.getTypeface(FontType.ROBOTO_REGULAR, context)), false))
        rs.applyText(text)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only the press is recorded. The event still goes on to the default handling, so clicks
        // keep working.
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            touchedRecently = true
            lastTouchTime = System.currentTimeMillis()
        }

        return super.onTouchEvent(event)
    }

    /**
     * Отображаемая точка
     * @param index индекс точки
     */
    fun set_current_point(index: Int) {
        // Negative indices are clamped to 0, so -1 shows the first point.
        this.pointIndex = if (index < 0) 0 else index
        refreshContent()
    }

    /**
     * Проставляем время прибытия на метке
     */
    fun set_time_of_arrival(time_minutes: Int) {

        // Время не меньше одной минуты
        val minutes = if (time_minutes <= 0) 1 else time_minutes
        var value: String
        var text: String

        // Above 60 minutes the time is shown in whole hours, rounded. For example, 90 minutes
        // gives 1.5 and so 2 hours, while exactly 60 stays as 60 minutes.
        if (minutes > 60) {
            text = (minutes / 60f).roundToInt().toString()
            value = context.getString(R.string.unit_hours)
        } else {
            text = minutes.toString()
            value = context.getString(R.string.unit_minutes)
        }

        val pair = Pair(text, value)
        // The number and the unit go on two lines, and the unit string is also the part that
        // setTextWithSpans shrinks.
        val labelValue = "${pair.first}\n${pair.second}"

        // An unchanged label is not animated again, so repeated calls with the same time cause no
        // flicker.
        if (label.text.toString() != labelValue) {
            // The new text is set once the label is hidden (or its fade is cut short); a finished
            // fade then brings the label back.
            animateLabelAlpha(0f, { setTextWithSpans(labelValue, pair.second) }, {
                setTextWithSpans(labelValue, pair.second)
                animateLabelAlpha(1f, null, null)
            })
        }
    }

}
