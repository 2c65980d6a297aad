/*
 * Builds map pin bitmaps with a letter or a duration drawn on them, keeping decoded base pins in
 * an in-memory LRU cache. loadPinBitmap returns a cached ScaledBitmap, or decodes the decor pin or
 * a bundled default, makes a mutable copy and caches it. The two create methods then draw text on
 * that bitmap through drawLabels. Entries are stored and handed out as clones.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import kotlin.math.max
import ru.seltetia.cydera.R
import kotlin.math.roundToInt

class PinBitmapCache(private val uiDecorationUtils: SeasonalDecorManager) {

    private val cache: SizedLruCache = run {
        // Heap limit in KiB; an eighth of it becomes the cache size, so a 256 MiB heap gives
        // 32768.
        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        SizedLruCache(maxMemory / 8, 0)
    }
    private val pinDrawableIds = intArrayOf(R.drawable.ic_poi_a, R.drawable.ic_poi_b)

    fun put(key: String, data: BaseBitmap) {
        // Any failure while caching is swallowed, so the pin is still returned, just uncached.
        try {
            cache.put(key, data.clone())
        } catch (e: Throwable) { }
    }

    fun createPinBitmap(context: Context, index: Int): Bitmap {
        val letter = OrderFormatUtils.letterAt(context, index)
        val result = loadPinBitmap(context, index)
        // A negative scale, as on the default pins, falls back to 28, so drawLabels pushes the
        // text down by a twenty-eighth of the bitmap height.
        val scale = if (result.scale < 0f) 28f else result.scale.toFloat()
        val bitmap = result.bitmap
        drawLabels(context, bitmap, letter, "", result.sampleSize, scale)
        return bitmap
    }

    fun createDurationBitmap(context: Context, minutes: Int): Bitmap {
        // Non-positive minutes show as 1. Above 60 the value is rounded to whole hours, so 90
        // gives "2" with the hours label, while exactly 60 stays in minutes.
        val duration = if (minutes <= 0) 1 else minutes
        val pair = if (duration > 60) {
            Pair((duration / 60.0f).roundToInt().toString(), context.getString(R.string.hours_short))
        } else {
            Pair(duration.toString(), context.getString(R.string.minutes_short))
        }
        val result = loadPinBitmap(context, 0)
        // A negative scale clamps to 0, which leaves the text with no extra downward offset.
        val scale = max(0f, result.scale)
        val bitmap = result.bitmap
        drawLabels(context, bitmap, pair.first, pair.second, result.sampleSize, scale)
        return bitmap
    }

    fun loadPinBitmap(context: Context, pin: Int): ScaledBitmap {
        // Every pin from 1 up shares cache slot 1 and the rest share slot 0, while the decor
        // lookup still gets the full pin value.
        val pinIndex = if (pin >= 1) 1 else 0
        val key = "$pinIndex CACHE_ADDRESS_PIN"
        val cached = getCached(key)
        if (cached is ScaledBitmap) return cached

        var fromUser = false
        val drawable = uiDecorationUtils.findDecorPin(context, pin)
        val base: Bitmap
        if (drawable == null || drawable.resId == 0) {
            base = BitmapFactory.decodeResource(context.resources, pinDrawableIds[pinIndex])
        } else {
            base = BitmapFactory.decodeResource(context.resources, drawable.resId)
            fromUser = true
        }
        // Canvas drawing needs a mutable bitmap, so the decoded one is copied, keeping its config
        // or falling back to ARGB_8888.
        val copy = base.copy(base.config ?: Bitmap.Config.ARGB_8888, true)
        val scaled = if (fromUser && drawable != null) {
            val textColor = context.getColor(R.color.white)
            ScaledBitmap(copy, textColor, drawable.scale.toFloat())
        } else {
            ScaledBitmap(copy, context.getColor(if (pin != 0) R.color.dark_violet else R.color.white), -1f)
        }
        put(key, scaled)
        return scaled
    }

    fun getCached(key: String): BaseBitmap? {
        return try {
            // A hit whose bitmap has been recycled is evicted and reported as a miss.
            val cached = cache.get(key) as BaseBitmap?
            if (cached == null || cached.bitmap.isRecycled) {
                cache.remove(key)
                null
            } else {
                cached.clone()
            }
        } catch (e: Throwable) {
            null
        }
    }

    companion object {
        @JvmStatic
        fun drawLabels(
            context: Context,
            bitmap: Bitmap,
            primaryText: String,
            secondaryText: String,
            color: Int,
            offsetDivisor: Float
        ) {
            val markerRadius = context.resources.getDimension(R.dimen.marker_pin_circle_radius)
            val density = context.resources.displayMetrics.density
            val hasSecondary = secondaryText.isNotEmpty()
            val canvas = Canvas(bitmap)
            val bounds = Rect()
            val secondaryBounds = Rect()
            val primaryPaint = Paint(1)
            val secondaryPaint = Paint(1)
            primaryPaint.color = color
            primaryPaint.textSize = context.resources.getDimension(R.dimen.secondary_text)
            primaryPaint.typeface = FontLoader.getTypeface(FontType.ROBOTO_MEDIUM, context)
            primaryPaint.getTextBounds(primaryText, 0, primaryText.length, bounds)
            if (hasSecondary) {
                secondaryPaint.color = color
                secondaryPaint.textSize = primaryPaint.textSize * 0.6f
                secondaryPaint.typeface = FontLoader.getTypeface(FontType.ROBOTO_REGULAR, context)
                secondaryPaint.getTextBounds(secondaryText, 0, secondaryText.length, secondaryBounds)
            }
            val centerX = bitmap.width / 2
            // Both labels are centred horizontally; an empty secondary text leaves its bounds at
            // zero size.
            val primaryX = centerX - bounds.width() / 2
            val secondaryX = centerX - secondaryBounds.width() / 2
            var baseline = (bitmap.height - markerRadius) / 2.0f
            // With a 100 px bitmap, marker radius 20, text heights 10 and 6 and density 2, the
            // baseline starts at 40 and primaryY is 40 - 8 + 10 - 4 = 38. A divisor of 25 moves it
            // to 42, and the secondary line sits at 6 + 42 + 6 = 54.
            val primaryY = baseline - (bounds.height() + secondaryBounds.height()) / 2.0f + bounds.height() - 2 * density
            baseline = if (offsetDivisor > 0.0f) primaryY + bitmap.height / offsetDivisor else primaryY
            val secondaryY = secondaryBounds.height() + baseline + 3 * density
            canvas.drawText(primaryText, primaryX.toFloat(), baseline, primaryPaint)
            if (hasSecondary) {
                canvas.drawText(secondaryText, secondaryX.toFloat(), secondaryY, secondaryPaint)
            }
        }
    }
}
