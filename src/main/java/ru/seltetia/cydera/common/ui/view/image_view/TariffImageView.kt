/*
 * Shows a tariff picture, or any image model, and places the current drawable in its frame with
 * its own image matrix instead of a built-in scale type. Loading goes through TariffImageLoader or
 * ImageLoader, with this view passed as the target. A tariff id is resolved through the tariffs
 * interactor. If the id is unknown, a placeholder resource is set instead. Each time the view gets
 * its bounds, setFrame shrinks an oversized drawable proportionally and then offsets it according
 * to gravityFlags.
 */
package ru.seltetia.cydera.common.ui.view.image_view

import ru.seltetia.cydera.R
import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.widget.ImageView
import kotlin.math.min
import ru.seltetia.cydera.common.ui.view.circular_progress.ProgressedImageView
import unnamed.BuildConfig
import unnamed.ImageLoader
import unnamed.ImageModel
import unnamed.InteractorHolder
import unnamed.Tariff
import unnamed.TariffImageLoader
import unnamed.ViewUtils

class TariffImageView : ProgressedImageView {

    // Bit 2 centres the image horizontally, bit 4 aligns it to the bottom; 0 centres it both ways.
    var gravityFlags: Long = 0

    /**
     * With JvmOverloads this yields both the (Context) and (Context, AttributeSet) constructors,
     * and always uses 0 as the default style.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs, 0) {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.TariffImageView)
            array.getDimension(0, 0f)
            // The gravity bits come from attribute index 1 and fall back to 0, which means centred
            // both ways.
            gravityFlags = array.getInt(1, 0).toLong()
            // The TypedArray must be recycled once it has been read.
            array.recycle()
        }
    }

    /**
     * An unknown id falls back to the placeholder resource rather than leaving the previous image
     * in place.
     */
    fun showTariffById(tariffId: Int) {
        val tariff = InteractorHolder.tariffsInteractor.findTariffById(tariffId)
        if (tariff != null) {
            showTariff(tariff, false)
        } else {
            setImageResource(TariffImageLoader.placeholderResource(false, BuildConfig.instance.tariffPlaceholder))
        }
    }

    /**
     * Both branches make the same call and differ only in the literal flag they pass on.
     */
    fun showImage(image: ImageModel, large: Boolean) {
        if (large)
            ImageLoader.loadImage(image, true, this)
        else
            ImageLoader.loadImage(image, false, this)
    }

    fun showTariff(tariff: Tariff, large: Boolean) {
        if (large) {
            TariffImageLoader.loadTariff(tariff, true, this)
        } else
            TariffImageLoader.loadTariff(tariff, false, this)
    }

    /**
     * Runs when the view receives its bounds. When there is no drawable, only the superclass
     * handles the frame.
     */
    public override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val drawable = drawable
        if (drawable != null) {
            val horizontalSize = r - l
            val verticalSize = b - t
            var width = horizontalSize.toFloat()
            var height = verticalSize.toFloat()
            val matrix = Matrix()
            var initialWidth = drawable.intrinsicWidth.toFloat()
            var initialHeight = drawable.intrinsicHeight.toFloat()
            val translateX: Float
            val translateY: Float
            // Scale the drawable down to fit the frame, keeping its proportions
            if (initialWidth > width || initialHeight > height) {
                // For a 200x100 drawable in a 100x100 frame, factor = min(0.5, 1) = 0.5, giving
                // 100x50. Drawables that already fit are never enlarged.
                val factor = min(width / initialWidth, height / initialHeight)
                width = initialWidth * factor
                height = initialHeight * factor
                // Both ratios equal factor, so the scale is uniform even though the arguments are
                // written height-first.
                matrix.postScale(height / initialHeight, width / initialWidth, 0f, 0f)
                initialWidth = width
                initialHeight = height
            }
            // For the 100x50 example, centring gives translateX 0 and translateY 25.
            if (gravityFlags == 0L) {
                translateX = (horizontalSize - initialWidth) / 2
                translateY = (verticalSize - initialHeight) / 2
            } else {
                val gravityX = (gravityFlags and 2) != 0L
                // An axis whose bit is clear stays at offset 0, that is, at the left or top edge.
                var x = 0f
                var y = 0f
                if (gravityX) {
                    x = (horizontalSize - initialWidth) / 2
                }
                val gravityY = (gravityFlags and 4) != 0L
                if (gravityY) {
                    // With bit 4 set, the 100x50 example gets y = 100 - 50 = 50 and sits on the
                    // bottom edge.
                    y = verticalSize - initialHeight
                }
                translateX = x
                translateY = y
            }
            matrix.postTranslate(translateX, translateY)
            // ImageView only applies imageMatrix when the scale type is MATRIX.
            scaleType = ImageView.ScaleType.MATRIX
            imageMatrix = matrix
            ViewUtils.updateLayout()
        }

        return super.setFrame(l, t, r, b)
    }
}
