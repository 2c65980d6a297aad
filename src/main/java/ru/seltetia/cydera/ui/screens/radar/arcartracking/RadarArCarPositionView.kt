/*
 * Shows a car marker for the AR radar: a round car icon above a white info balloon holding a
 * distance text. The icon comes from the shared marker image loader. The view listens to that
 * loader only while attached, and on each callback it reloads the bitmap only if the reported tile
 * matches tileX and tileY. So callers must set tileX, tileY and order before an update can take
 * effect.
 */
package ru.seltetia.cydera.ui.screens.radar.arcartracking

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import ru.alneria.sdk.R
import unnamed.ArrowLayoutListener
import unnamed.BalloonDrawableFactory
import unnamed.BubbleDrawable
import unnamed.MapsSdk
import unnamed.MarkerImageCallback
import unnamed.ServiceType
import unnamed.TooltipGravity

/**
 * Отображение положения машины в AR-режиме.
 */
class RadarArCarPositionView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : LinearLayout(context, attrs), MarkerImageCallback {

  private val carIcon: ImageView
  private val distanceText: TextView

  /**
   * Both tile coordinates start at -1, so every loader callback is ignored until a caller assigns
   * the tile this view shows.
   */
  var tileY: Int = -1
  var tileX: Int = -1
  /**
   * Passed to the loader with the tile when the bitmap is fetched, and may stay null.
   */
  var order: ServiceType? = null

  init {
    orientation = VERTICAL
    gravity = Gravity.CENTER_HORIZONTAL
    clipToPadding = false
    clipChildren = false

    inflate(context, R.layout.view_radar_ar_car_position, this)
    distanceText = findViewById(R.id.distance)

    val infoLayout = findViewById<View>(R.id.info_layout)
    carIcon = findViewById(R.id.car_icon)

    // Фон иконки
    // A circle: every corner rounded by half the size, a white fill and a dark stroke.
    val shapeModel = ShapeAppearanceModel.builder()
      .setAllCorners(RoundedCornerTreatment())
      .setAllCornerSizes(RelativeCornerSize(0.5f))
      .build()
    // The white fill plus stroke on a shape with half-size corners gives the icon a round,
    // outlined background.
    val iconBackground = MaterialShapeDrawable(shapeModel)
    iconBackground.setTint(Color.WHITE)
    iconBackground.setStroke(
      context.resources.getDimensionPixelSize(R.dimen.car_position_stroke).toFloat(),
      Color.parseColor("#2C2C2C")
    )
    carIcon.background = iconBackground

    // Фон информационного блока с указателем вниз
    val arrowWidth = context.resources.getDimensionPixelSize(R.dimen.radar_ar_car_position_view_arrow_width)
    val arrowHeight = context.resources.getDimensionPixelSize(R.dimen.radar_ar_car_position_view_arrow_height)
    // The balloon is built at once only if the info layout is already laid out with no layout
    // pending. A view just inflated here has not been laid out yet, so the listener in the else
    // branch normally sets this background.
    if (infoLayout.isLaidOut && !infoLayout.isLayoutRequested) {
      val balloon = BalloonDrawableFactory.create(context, TooltipGravity.BOTTOM_CENTER)
      val bubble = balloon.drawable as BubbleDrawable
      bubble.paint.color = Color.WHITE
      bubble.arrowHeight = arrowHeight
      bubble.cornerRadius = context.resources.getDimensionPixelSize(R.dimen.car_position_icon_size)
      bubble.arrowWidth = arrowWidth
      infoLayout.background = balloon.build()
    } else {
      infoLayout.addOnLayoutChangeListener(ArrowLayoutListener(context, arrowHeight, arrowWidth))
    }
  }

  fun setDistance(text: String) {
    distanceText.text = text
  }

  /**
   * For example, with tileX 3 and tileY 5 stored, a callback for (3, 5) loads and sets the bitmap,
   * while one for (3, 6) returns without touching the icon.
   */
  override fun updateBitmap(tileX: Int, tileY: Int) {
    // Картинку перезагружаем только для текущих координат
    if (tileX != this.tileX || tileY != this.tileY) {
      return
    }
    this.tileX = tileX
    this.tileY = tileY

    val imageBitmap = MapsSdk.markerImageLoader.getMarkerBitmap(context, this.tileY, this.tileX, order)
    carIcon.setImageBitmap(imageBitmap)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Registration is paired with removal in onDetachedFromWindow, so loader callbacks reach this
    // view only while it is attached.
    MapsSdk.markerImageLoader.addCallback(this)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    MapsSdk.markerImageLoader.removeCallback(this)
  }

}
