/*
 * Padding reserves cornerRadius on the tail side so content clears the tail, and the paint's
 * CornerPathEffect rounds each drawn path's corners by that radius. Drawing reads only bounds,
 * gravity and `mirrored`, so a new `mirrored` value shows on the next draw.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/* Drawable filling its bounds with a tail cut at the bottom-left or bottom-right corner,
 * depending on gravity. When `mirrored` is set, it draws a plain rectangle inset by the
 * corner radius on the tail side instead. */
internal class CornerTailDrawable(
  private val gravity: TailGravity,
  private val cornerRadius: Float,
  color: Int,
) : Drawable() {

  private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.FILL
    setColor(color)
    pathEffect = CornerPathEffect(cornerRadius)
  }
  var mirrored: Boolean = false

  /**
   * cornerRadius is truncated by toInt, e.g. 12.5 gives 12 pixels of left padding for BOTTOM_LEFT
   * and 12 of right padding otherwise.
   */
  override fun getPadding(outPadding: Rect): Boolean {
    if (gravity == TailGravity.BOTTOM_LEFT) {
      outPadding.set(cornerRadius.toInt(), 0, 0, 0)
    } else {
      outPadding.set(0, 0, cornerRadius.toInt(), 0)
    }
    return true
  }

  override fun setAlpha(alpha: Int) {
    paint.alpha = alpha
    invalidateSelf()
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
    paint.colorFilter = colorFilter
    invalidateSelf()
  }

  override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
  override fun getConstantState(): Drawable.ConstantState? = null
  override fun onStateChange(stateSet: IntArray): Boolean = false
  /**
   * Stateful is reported, yet onStateChange always returns false, so a state change never asks for
   * a redraw.
   */
  override fun isStateful(): Boolean = true

  override fun draw(canvas: Canvas) {
    val radius = cornerRadius
    // For BOTTOM_LEFT, left is the inset; otherwise bottom, despite its name, is the right-side
    // inset; the other value is 0.
    val left = if (gravity == TailGravity.BOTTOM_LEFT) radius else 0.0f
    val bottom = if (gravity == TailGravity.BOTTOM_LEFT) 0.0f else radius
    val top = bounds.top.toFloat()
    val right = bounds.right.toFloat()
    val bottomEdge = bounds.bottom.toFloat()
    if (mirrored) {
      if (gravity == TailGravity.BOTTOM_LEFT) {
        canvas.drawRect(left, top, right, bottomEdge, paint)
      } else {
        canvas.drawRect(0.0f, top, right - bottom, bottomEdge, paint)
      }
      return
    }
    if (gravity == TailGravity.BOTTOM_LEFT) {
      val path = Path()
      // The oval is centred at (0, bottomEdge - radius); sweeping -90 degrees from 90 traces the
      // tail curve from (0, bottomEdge) to (radius, bottomEdge - radius).
      path.arcTo(RectF(-radius, bottomEdge - radius * 2.0f, radius, bottomEdge), 90.0f, -90.0f)
      path.lineTo(left, radius * 2.0f)
      path.lineTo(left, top)
      path.lineTo(right, 0.0f)
      path.lineTo(right, bottomEdge)
      if (!mirrored) path.lineTo(0.0f, bottomEdge) else path.lineTo(left, bottomEdge)
      path.close()
      canvas.drawPath(path, paint)
    } else {
      val path = Path()
      // Mirror of the left tail: the oval centred on x = right sweeps from (right, bottomEdge) to
      // (right - radius, bottomEdge - radius).
      path.arcTo(RectF(right - radius, bottomEdge - radius * 2.0f, radius + right, bottomEdge), 90.0f, 90.0f)
      path.lineTo(right - bottom, radius * 2.0f)
      path.lineTo(right - bottom, 0.0f)
      path.lineTo(0.0f, 0.0f)
      path.lineTo(0.0f, bottomEdge)
      path.lineTo(right, bottomEdge)
      path.close()
      canvas.drawPath(path, paint)
    }
  }
}
