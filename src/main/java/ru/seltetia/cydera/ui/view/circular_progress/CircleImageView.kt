/*
 * Shows the image clipped to a circle with an optional ring border, and can overlay the inherited
 * progress spinner on top. Every image setter converts its input to a bitmap in sourceBitmap and
 * then calls updateShader. updateShader builds a BitmapShader, the ring geometry and a center-crop
 * matrix from the current view size and border width. onDraw then paints two circles from that
 * precomputed state. Size changes and border width changes also go through updateShader, so the
 * drawing always uses geometry that matches the current bounds.
 */
package ru.seltetia.cydera.ui.view.circular_progress

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import ru.seltetia.cydera.R
import kotlin.math.min

class CircleImageView @JvmOverloads constructor(context: Context,
                attrs: AttributeSet? = null) :
        ProgressedImageView(context, attrs, 0) {

    companion object {
        private val defaultScaleType = ImageView.ScaleType.CENTER_CROP
        private val defaultBitmapConfig = Bitmap.Config.ARGB_8888

        /**
         * Renders the drawable into a bitmap; null if there is none, it has no usable size, or
         * memory runs out.
         */
        private fun drawableToBitmap(drawable: Drawable?): Bitmap? {
            if (drawable == null) {
                return null
            } else if (drawable is BitmapDrawable) {
                return drawable.bitmap
            }

            @Suppress("TooGenericExceptionCaught")
            try {
                // A ColorDrawable has no intrinsic size, so one pixel is enough; the clamped
                // shader spreads that pixel across the whole circle.
                val bitmap: Bitmap = if (drawable is ColorDrawable) {
                    Bitmap.createBitmap(1, 1, defaultBitmapConfig)
                } else {
                    // Drawables without an intrinsic size report -1, which makes createBitmap
                    // throw IllegalArgumentException; that is caught below and yields null.
                    Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, defaultBitmapConfig)
                }

                val canvas = Canvas(bitmap)
                // The bounds are set to the full canvas so the drawable fills the whole bitmap
                // instead of its previous bounds.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                return bitmap
            } catch (e: OutOfMemoryError) {
                return null
            } catch (e: IllegalArgumentException) {
                return null
            }

        }
    }

    /**
     * Set only at the end of init; until then updateShader records a pending request instead of
     * touching paints and bounds.
     */
    private var initialized: Boolean = false
    private var sourceBitmap: Bitmap? = null
    private var shader: BitmapShader? = null
    private val imagePaint: Paint
    private val borderPaint: Paint
    private var imageRadius: Float = 0.toFloat()
    private var borderRadius: Float = 0.toFloat()
    private val imageBounds: RectF
    private val viewBounds: RectF
    private var bitmapWidth: Int = 0
    private var bitmapHeight: Int = 0
    private val shaderMatrix: Matrix
    private var pendingShaderUpdate: Boolean = false
    private var borderColorValue: Int = Color.BLACK
    private var borderWidthValue: Int = 0

    /**
     * A color change needs only a redraw, because updateShader re-reads the color from this
     * property each time it runs.
     */
    var borderColor: Int
        get() = borderColorValue
        set(borderColor) {
            if (borderColor == borderColorValue) {
                return
            }

            borderColorValue = borderColor
            borderPaint.color = borderColorValue
            invalidate()
        }

    /**
     * The width feeds the ring radius, the image inset and the shader offset, so the whole
     * geometry is recomputed.
     */
    var borderWidth: Int
        get() = borderWidthValue
        set(borderWidth) {
            if (borderWidth == borderWidthValue) {
                return
            }

            borderWidthValue = borderWidth
            updateShader()
        }

    init {
        shaderMatrix = Matrix()
        imageBounds = RectF()
        viewBounds = RectF()
        imagePaint = Paint()
        borderPaint = Paint()

        val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.CircleImageView, 0, 0)


        // Index 0 is read as a pixel size, defaulting to 0 (no ring). Index 1 is read as a color,
        // defaulting to black.
        borderWidthValue = typedArray.getDimensionPixelSize(0, 0)
        borderColorValue = typedArray.getColor(1, Color.BLACK)

        typedArray.recycle()
        // The scale type is pinned to CENTER_CROP; getScaleType also always reports that value.
        super.setScaleType(defaultScaleType)
        initialized = true

        if (pendingShaderUpdate) {
            updateShader()
            pendingShaderUpdate = false
        }
    }

    private fun updateShader() {
        if (!initialized) {
            pendingShaderUpdate = true
            return
        }

        // Without a source bitmap, the previous shader and geometry are left as they were.
        val bm = sourceBitmap ?: return

        // CLAMP repeats edge pixels beyond the bitmap, which fills the circle when the bitmap is
        // smaller than the bounds.
        shader = BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).also { shader ->
            imagePaint.shader = shader
        }
        imagePaint.isAntiAlias = true
        imagePaint.isFilterBitmap = true
        imagePaint.isDither = true

        borderPaint.apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            color = this@CircleImageView.borderColor
            strokeWidth = borderWidth.toFloat()
        }

        bitmapHeight = bm.height
        bitmapWidth = bm.width
        val width = width.toFloat()
        val height = height.toFloat()

        viewBounds.set(0f, 0f, width, height)
        // The stroke is centered on borderRadius. In a 104px view with a 2px border, borderRadius
        // is 51, so the stroke covers 50–52. imageBounds runs from 2 to 102, so imageRadius is 50
        // and the image meets the inner edge of the ring.
        borderRadius = min((viewBounds.height() - borderWidth) / 2,
                (viewBounds.width() - borderWidth) / 2)

        imageBounds.set(borderWidth.toFloat(), borderWidth.toFloat(),
                viewBounds.width() - borderWidth,
                viewBounds.height() - borderWidth)

        imageRadius = min(imageBounds.height() / 2, imageBounds.width() / 2)
        shaderMatrix.set(null)

        var scale: Float
        var dx = 0f
        var dy = 0f

        // Aspect ratios are compared by cross-multiplying. Example: bounds 100x100 and bitmap
        // 200x100 give 20000 > 10000, so scale is 100/100 = 1 and dx is (100-200)/2 = -50. The
        // image is centered horizontally and its overflow is cropped.
        if (imageBounds.height() * bitmapWidth > imageBounds.width() * bitmapHeight) {
            scale = imageBounds.height() / bitmapHeight
            dx = (imageBounds.width() - bitmapWidth * scale) * 0.5f
        } else {
            scale = imageBounds.width() / bitmapWidth
            dy = (imageBounds.height() - bitmapHeight * scale) * 0.5f
        }

        shaderMatrix.setScale(scale, scale)
        // Adding 0.5 then truncating gives whole-pixel offsets: -50 becomes -49, and with a 2px
        // border the x translation is -47.
        shaderMatrix.postTranslate((borderWidth + (dx + 0.5f).toInt()).toFloat(),
                (borderWidth + (dy + 0.5f).toInt()).toFloat())

        shader?.setLocalMatrix(shaderMatrix)

        invalidate()
    }

    override fun getScaleType(): ImageView.ScaleType {
        return defaultScaleType
    }

    /**
     * super.onDraw is not called, so the image appears only through the shader-painted circle, and
     * nothing is drawn without a drawable.
     */
    final override fun onDraw(canvas: Canvas) {
        if (drawable == null) {
            return
        }

        canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), imageRadius, imagePaint)
        if (borderWidth != 0) {
            canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), borderRadius, borderPaint)
        }
        // The spinner is drawn last, on top of the image and the ring, and only while it is
        // running.
        progressDrawable?.let { pd ->
            if (pd.isRunning) {
                pd.draw(canvas)
            }
        }
    }

    final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShader()
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        sourceBitmap = bm
        updateShader()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // This and the other setters refresh sourceBitmap after the superclass stores the
        // drawable, so updateShader sees the new image.
        sourceBitmap = drawableToBitmap(drawable)
        updateShader()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        sourceBitmap = drawableToBitmap(drawable)
        updateShader()
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        sourceBitmap = drawableToBitmap(drawable)
        updateShader()
    }

    override fun setScaleType(scaleType: ScaleType) {
        super.setScaleType(scaleType)
        // Any scale type other than CENTER_CROP throws IllegalArgumentException.
        require(scaleType == defaultScaleType) { "ScaleType $scaleType not supported." }
    }

}
