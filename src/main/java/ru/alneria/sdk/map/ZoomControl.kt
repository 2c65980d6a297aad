/*
 * Binds the two zoom buttons from the inflated layout to a ZoomControlModel that is created on
 * each map attach. Each button follows the model's enabled flag and reports press and release to
 * it. attachToMap must run before any button wiring, because attachButton reads the model with !!.
 * detachFromMap removes the touch listeners, closes the enabled-flag subscriptions gathered in
 * closeables, and then closes the model.
 */
package ru.alneria.sdk.map

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageButton
import ru.alneria.sdk.R

/**
 * Control on top of the map.
 */
class ZoomControl @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0,
) : MapControl(context, attrs, defStyle) {
  private var model: ZoomControlModel? = null
  private val closeables = mutableListOf<AutoCloseable>()

  init {
    inflate(context, R.layout.dgis_zoom_control, this)
  }

  private fun attachButton(resId: Int, button: ZoomControlButton) {
    val model = this.model!!
    val view = findViewById<ImageButton>(resId)!!

    // When a button is disabled while it is held, its pressed state is cleared here, because no
    // later ACTION_UP is certain to reset it in the model.
    closeables += model.isEnabled(button).connect { enabled ->
      view.isEnabled = enabled
      if (!enabled) {
        model.setPressed(button, false)
      }
    }
    view.setOnTouchListener { _, event ->
      when (event.action) {
        MotionEvent.ACTION_DOWN -> model.setPressed(button, true)
        MotionEvent.ACTION_UP -> model.setPressed(button, false)
        MotionEvent.ACTION_CANCEL -> model.setPressed(button, false)
      }

      // Returning false leaves the event unconsumed, so the ImageButton still does its own touch
      // handling, such as pressed visuals.
      false
    }
  }

  override fun attachToMap(map: Map) {
    model = ZoomControlModel(map)

    attachButton(R.id.dgis_zoom_in, ZoomControlButton.ZOOM_IN)
    attachButton(R.id.dgis_zoom_out, ZoomControlButton.ZOOM_OUT)
  }

  override fun detachFromMap(map: Map) {
    findViewById<ImageButton>(R.id.dgis_zoom_in)?.setOnTouchListener(null)
    findViewById<ImageButton>(R.id.dgis_zoom_out)?.setOnTouchListener(null)

    closeables.forEach(AutoCloseable::close)
    closeables.clear()

    model?.close()
  }
}
