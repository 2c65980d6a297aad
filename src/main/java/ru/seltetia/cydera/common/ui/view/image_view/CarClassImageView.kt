/*
 * Shows a car-class, tariff or porter picture at one of the CarClassSize sizes, and on screens of
 * density 1.5 or lower it downgrades BIG to NORMAL. Porter pictures are fetched from a signed URL
 * built from the server endpoint. Each fetch goes through a shared attempt table that throttles
 * repeated failures, then a bitmap cache, and only then a network request. Before the view is
 * framed, setFrame fits the drawable to a per-size standard width and places it according to the
 * gravity flags.
 */
package ru.seltetia.cydera.common.ui.view.image_view

import android.app.Activity
import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.widget.ImageView

import com.bumptech.glide.a

import kotlin.NoWhenBranchMatchedException

import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.ui.view.circular_progress.ProgressedImageView

import unnamed.AppLogger
import unnamed.BitmapCache
import unnamed.CarClassSize
import unnamed.DefaultValues
import unnamed.HashUtils
import unnamed.ImageLoadStates
import unnamed.ImageSize
import unnamed.PictureLoader
import unnamed.Porter
import unnamed.PorterImageLoader
import unnamed.PorterLoadListener
import unnamed.ServerConfig
import unnamed.SignedUrl
import unnamed.SignedUrlModel
import unnamed.Tariff
import unnamed.TariffWithId
import unnamed.UrlUtils
import unnamed.ValueUtils

class CarClassImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    ProgressedImageView(context, attrs, 0) {
        /**
         * Holds the size actually used after any downgrade, not necessarily the size requested.
         */
        var size = CarClassSize.NORMAL
            private set
    var gravity = 0L

    /**
     * Maps the size ordinal to a width: 0 gives 240, 1 gives 320 and 2 gives 720.
     */
    private val standardPicWidth: Int
        get() = when (size.ordinal) {
        0 -> 240
            1 -> 320
            2 -> 720
            else -> throw NoWhenBranchMatchedException()
        }

    init {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.CarClassImageView).run {
                getDimension(0, 0f)
                // Index 1 of the styleable array supplies the gravity bit flags used in setFrame.
                gravity = getInt(1, 0).toLong()
                recycle()
            }
        }
    }

    /**
     * Load picture. Resize in case big size not supported on current device
     */
    fun loadPicture(classId: Int, bodyId: Int, size: CarClassSize) {
        // For example, a density of 1.5 turns a BIG request into NORMAL, while a density of 2.0
        // keeps BIG.
        this.size = if (size == CarClassSize.BIG && context.resources.displayMetrics.density <= 1.5f) {
            CarClassSize.NORMAL
        } else {
            size
        }

        PictureLoader(classId, bodyId, this.size).load(this)
    }

    fun loadPorterImage(porter: Porter, size: CarClassSize) {
        this.size = if (size == CarClassSize.BIG &&
            context.resources.displayMetrics.density <= 1.5f
        ) {
            CarClassSize.NORMAL
        } else {
            size
        }

        val type: ImageSize = this.size.imageSize
        // The group id falls back to 0 when none can be derived. That 0 ends up in both the URL
        // path and the cache key.
        val groupId = ValueUtils.porterGroupId(DefaultValues.primaryGroupId, DefaultValues.secondaryGroupId) ?: 0
        val loader = PorterImageLoader(porter, type, groupId)
        val endpoint = ServerConfig.endpoint
        // Without a configured endpoint there is no URL, so the placeholder is shown and nothing
        // is fetched.
        val baseUrl = if (endpoint != null) "https://" + endpoint.host + ":" + endpoint.port else null
        val urlSigned = baseUrl?.let { url ->
            val fileName = "${porter.id}_${type}.png"
            val path = "/web_ac/taxi_spb/img/cars/android/group_$groupId/porters/$fileName"
            SignedUrl(UrlUtils.concat(url, path), HashUtils.hash(path + "0"))
        }

        if (urlSigned == null) {
            setImageResource(loader.placeholderFor(type))
            return
        }

        val key = "mover_${groupId}_${porter.id}_$type"
        var loadSkip = false
        // The state map is shared across views, so reading and pruning it happen under its own
        // lock.
        synchronized(ImageLoadStates.states) {
            val state = ImageLoadStates.states[key]
            val attemp = state?.attempts ?: 0
            // The !! below relies on this check: four or more attempts can only come from a stored
            // state.
            if (attemp >= 4) {
                // abs keeps the gap positive even if the stored timestamp is ahead of the clock.
                // For example, four attempts with the last 5 s ago skip the load, while 25 s ago
                // the entry is dropped and loading retries from zero attempts.
                val dt = Math.abs(System.currentTimeMillis() - state!!.timestamp)
                if (dt < 20000L) {
                    AppLogger.log(
                            "PorterImageLoader",
                            "skip load $porter, attempt=$attemp",
                            false
                    )
                    loadSkip = true
                } else {
                    ImageLoadStates.states.remove(key)
                }
            }
        }

        if (loadSkip) {
            setImageResource(loader.placeholderFor(type))
            return
        }

        // A cached bitmap ends the method before any placeholder or request.
        BitmapCache.get(BitmapCache.instance, key)?.also {
            setImageBitmap(it)
            return
        }

        // A plain gray background shows while the request runs, lighter for the _2X size.
        setImageResource(
            if (type == ImageSize._2X) R.drawable.app_bg_light_gray else R.drawable.app_bg_gray
        )

        val listener = PorterLoadListener(loader, key, this)
        val ctx = context
        if (ctx is Activity) {
            // No request is started for an activity that is already destroyed.
            if (ctx.isDestroyed) return
        }

        val request = a.f(context)
            .l()
            .g()
            .I(SignedUrlModel(urlSigned))
            .w()
        request.H(listener, request)
    }

    fun loadTariffImage(tariff: Tariff, size: CarClassSize) {
        // A TariffWithId uses pictureClassId when it is set and otherwise falls back to classId.
        val id = if (tariff is TariffWithId) {
            tariff.pictureClassId ?: tariff.classId
        } else {
            tariff.classId
        }
        loadPicture(id, tariff.body, size)
    }

    /**
     * Resize bitmap to preferred standardPicWidth
     */
    override fun setFrame(framel: Int, framet: Int, framer: Int, frameb: Int): Boolean {
        getDrawable()?.also { drawable ->
            val viewW = (framer - framel).toFloat()
            val viewH = (frameb - framet).toFloat()
            val matrix = Matrix()
            val stdWidth = standardPicWidth
            val origH = drawable.intrinsicHeight.toFloat()
            val origW = drawable.intrinsicWidth.toFloat()
            var width = origW
            var height = origH
            if (stdWidth > 0) {
                // For example, with a 300×200 frame, standard width 320 and a 640×400 drawable,
                // width is min(300, 600) = 300 and height is 187.5. That fits under 200, so no
                // further shrinking happens.
                width = Math.min(viewW, origW / stdWidth * viewW)

                height = origH / origW * width
                // If the scaled height overflows the frame, both sides are shrunk by the same
                // ratio so the aspect is kept.
                if (height > viewH) {
                    width *= viewH / height
                    height = viewH
                }

                matrix.postScale(height / origH, width / origW, 0f, 0f)
            }

            // gravity bits: 1 shl 1 centers horizontally, 1 shl 2 aligns to the bottom
            when (gravity) {
                // A gravity of 0 centers on both axes. Any other value is left- and top-aligned
                // unless the matching bit is set.
                0L -> matrix.postTranslate((viewW - width) / 2f, (viewH - height) / 2f)
                else -> matrix.postTranslate(
                    when {
                        (gravity and (1L shl 1)) != 0L ->
                            (viewW - width) / 2f
                        else -> 0f
                    },
                    when {
                        (gravity and (1L shl 2)) != 0L ->
                            viewH - height
                        else -> 0f
                    }
                )
            }

            // MATRIX scale type is needed so the view uses the matrix built above. When there is
            // no drawable, the existing matrix stays.
            setScaleType(ImageView.ScaleType.MATRIX)
            setImageMatrix(matrix)
        }

        return super.setFrame(framel, framet, framer, frameb)
    }
}
