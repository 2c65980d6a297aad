/*
 * Shows a tariff's car picture inside a progress-capable image view and lays the picture out
 * itself. The picture comes from TariffHelper for a Tariff, from AppModule.variantOne for a
 * MoversCount, or from a fixed drawable chosen by the default service's vehicle type when no
 * tariff matches. Each time the frame is set while a drawable is present, setFrame shrinks a
 * drawable that does not fit and never enlarges one. It then places the drawable according to the
 * flags field read from XML, and the image matrix it builds replaces any scale type set elsewhere.
 */
package ru.seltetia.cydera.ui.view.image_view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.widget.ImageView
import kotlin.math.min
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.circular_progress.ProgressedImageView
import unnamed.AppConfig
import unnamed.AppLogger
import unnamed.AppModule
import unnamed.ArrayUtils
import unnamed.ComponentHolder
import unnamed.MoversCount
import unnamed.NumberUtils
import unnamed.Tariff
import unnamed.TariffHelper
import unnamed.TariffManager
import unnamed.VehicleType

/**
 * ImageView для картинок тарифов
 */
class TariffImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ProgressedImageView(context, attrs, 0) {

    /**
     * Placement bits read from the XML attribute at index 1. Zero centres the picture on both
     * axes, and any other value switches setFrame to per-bit placement.
     */
    @JvmField
    var flags: Long = 0

    init {
        if (attrs != null) {
            val arr = context.obtainStyledAttributes(attrs, R.styleable.TariffImageView)

            // Значение атрибута не используется
            arr.getDimension(0, 0f)

            // Привязка по горизонтали и вертикали
            flags = arr.getInt(1, 0).toLong()
            arr.recycle()
        }
    }

    /**
     * Загрузка картинки тарифа с помощью [TariffHelper]
     */
    fun loadTariffImage(movingCount: Int) {
        // The tariff is looked up by movingCount, and a null result falls through to the static
        // drawable below.
        val tariff = (ComponentHolder.getAppComponent().tariffsInteractorProvider.get() as TariffManager).getTariff(movingCount)
        if (tariff != null) {
            TariffHelper.loadCarImage(tariff, false, this)
        } else {
            // Тарифа нет: картинка выбирается по типу сервиса
            setImageResource(if (ArrayUtils.isOneOf(AppConfig.flavor.defaultService.vehicleType, arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_TAXI, VehicleType.TOW_TRUCK_GRUZ))) R.drawable.tariff_image_view_ic_tariff_image_view_drawable else R.drawable.ic_tariff_image_view_drawable)
        }
    }

    /**
     * Добавление на вью картинки
     */
    fun loadImage(image: MoversCount, productImageFirst: Boolean) {
        when (productImageFirst) {
            true -> AppModule.variantOne.loadCarImage(image, true, this)
            else -> AppModule.variantOne.loadCarImage(image, false, this)
        }
    }

    /** The same as [showTariff]. */
    fun bind(tariff: Tariff, productImageFirst: Boolean) = showTariff(tariff, productImageFirst)

    fun showTariff(tariff: Tariff, productImageFirst: Boolean) {
        when (productImageFirst) {
            true -> TariffHelper.loadCarImage(tariff, true, this)
            else -> TariffHelper.loadCarImage(tariff, false, this)
        }
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        // to center image horizontally and vertically, and to disallow cropping
        val drawable = drawable
        if (drawable != null) {
            // Max space available for the image
            val maxWidth = (r - l).toFloat()
            val maxHeight = (b - t).toFloat()

            val matrix = Matrix()
            var intrinsicHeight = drawable.intrinsicHeight.toFloat()
            var intrinsicWidth = drawable.intrinsicWidth.toFloat()
            // Only a drawable larger than the frame on either axis is scaled, and one factor is
            // used for both axes so its proportions are kept. Example: a 400x100 drawable in a
            // 200x100 frame gives min(0.5, 1.0) = 0.5, so it is drawn at 200x50.
            if (intrinsicWidth > maxWidth || intrinsicHeight > maxHeight) {
                val scale = min(maxWidth / intrinsicWidth, maxHeight / intrinsicHeight)
                matrix.postScale(scale * intrinsicHeight / intrinsicHeight, scale * intrinsicWidth / intrinsicWidth, 0f, 0f)
                intrinsicWidth *= scale
                intrinsicHeight *= scale
            }

            val flags = flags
            when (flags) {
                (0L) -> matrix.postTranslate((maxWidth - intrinsicWidth) / 2, (maxHeight - intrinsicHeight) / 2) // Центрируем
                else -> {
                    // Привязываем по флагам
                    val x = when (NumberUtils.isBitSet(1, flags)) {
                        true -> (maxWidth - intrinsicWidth) / 2
                        else -> 0.0f
                    }

                    // Vertically, the picture is flush with the bottom when bit 2 is reported set
                    // and flush with the top otherwise. With flags 0, the 200x50 example above
                    // would instead be moved by (0, 25).
                    val y = when (NumberUtils.isBitSet(2, flags)) {
                        true -> maxHeight - intrinsicHeight
                        else -> 0.0f
                    }

                    matrix.postTranslate(x, y)
                }
            }

            // MATRIX is required for imageMatrix to take effect. The matrix is rebuilt on every
            // frame change while a drawable is set, so it follows the latest size.
            scaleType = ImageView.ScaleType.MATRIX
            imageMatrix = matrix

            AppLogger.logDebug { "Show image, target ${maxWidth}x${maxHeight}, image: ${intrinsicWidth}x$intrinsicHeight" }
        }

        // The superclass still records the new bounds, and its result tells whether they changed.
        return super.setFrame(l, t, r, b)
    }

}
