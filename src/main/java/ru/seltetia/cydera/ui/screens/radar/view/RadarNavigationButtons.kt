/*
 * Hosts three floating buttons on the radar: car tracking, camera location and route tracking.
 * Their clicks go to one RadarButtonsListener. The constructor inflates the layout, requires all
 * three buttons to exist and wraps them in the FabGroup kept as binding. animateButtons runs one
 * ValueAnimator at a time, with its updates and end handled by separate listener objects that
 * receive this view.
 */
package ru.seltetia.cydera.ui.screens.radar.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ru.seltetia.cydera.R
import unnamed.AnimationInterpolator
import unnamed.AnimatorUpdateDispatcher
import unnamed.FabGroup
import unnamed.NavigationButtonsAction
import unnamed.RadarButtonsAnimatorListener
import unnamed.RadarButtonsListener
import unnamed.ServiceType
import unnamed.VehicleIcon
import unnamed.VehicleIconMapper
import unnamed.ViewFinder

/**
 * Кнопки навигации на радаре.
 */
class RadarNavigationButtons @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {

  internal val binding: FabGroup

  internal var buttonsAnimator: ValueAnimator? = null
  private var buttonsClickListener: RadarButtonsListener? = null
  internal var showAnimation: Animation? = null
  internal var hideAnimation: Animation? = null
  /**
   * Both margins are read once from resources here and are internal, so other code in the module
   * can read them.
   */
  internal val smallMargin: Int
  internal val largeMargin: Int

  init {
    LayoutInflater.from(context).inflate(R.layout.view_radar_navigation_buttons, this)

    val carTrackingButton: FloatingActionButton? =
        ViewFinder.findChildViewById<FloatingActionButton>(this, R.id.car_tracking_button)
    val cameraLocationButton: FloatingActionButton? =
        ViewFinder.findChildViewById<FloatingActionButton>(this, R.id.camera_location_button)
    // The route tracking button is looked up by the id pager.
    val routeTrackingButton: FloatingActionButton? = ViewFinder.findChildViewById<FloatingActionButton>(this, R.id.pager)

    if (carTrackingButton == null || cameraLocationButton == null || routeTrackingButton == null) {
      // This names the first missing button in the same order as the null check. For example, with
      // only the camera button absent it reports camera_location_button.
      val missingId =
          if (carTrackingButton == null) R.id.car_tracking_button
          else if (cameraLocationButton == null) R.id.camera_location_button
          else R.id.pager
      throw NullPointerException(
          "Missing required view with ID: "
              + resources.getResourceName(missingId)
      )
    }

    binding = FabGroup(8, this, carTrackingButton, cameraLocationButton, routeTrackingButton)
    clipToPadding = false

    val bottomPadding = context.resources.getDimensionPixelSize(R.dimen.radar_navigation_buttons_bottom_padding)
    // Only the bottom padding is replaced; the other sides keep their current values.
    setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding)

    // Clicks before setButtonsClickListener is called are dropped, since the listener starts as
    // null.
    carTrackingButton.setOnClickListener {
      buttonsClickListener?.onCarTrackingClick()
    }
    routeTrackingButton.setOnClickListener {
      buttonsClickListener?.onRouteTrackingClick()
    }
    cameraLocationButton.setOnClickListener {
      buttonsClickListener?.onCameraLocationClick()
    }

    smallMargin = resources.getDimensionPixelSize(R.dimen.radar_navigation_buttons_small_margin)
    largeMargin = resources.getDimensionPixelSize(R.dimen.radar_navigation_buttons_large_margin)
  }

  fun setButtonsClickListener(listener: RadarButtonsListener) {
    buttonsClickListener = listener
  }

  fun animateButtons(shouldShow: Boolean, listener: NavigationButtonsAction?) {
    // When showing, these two buttons are made visible before the animation starts so they are
    // drawn while it runs.
    if (shouldShow) {
      (binding.firstView as FloatingActionButton).visibility = View.VISIBLE
      (binding.thirdView as FloatingActionButton).visibility = View.VISIBLE
    }
    // Cancelling the running animator first leaves only one animation driving the buttons when
    // calls overlap.
    buttonsAnimator?.cancel()
    // Showing runs the value from 1 to 0 and hiding runs it from 0 to 1, each over 250 ms. The end
    // listener is told which direction was requested and receives the caller's action.
    buttonsAnimator = if (shouldShow) {
      ValueAnimator.ofFloat(1f, 0f)
    } else {
      ValueAnimator.ofFloat(0f, 1f)
    }
    buttonsAnimator?.addUpdateListener(AnimatorUpdateDispatcher(this, 9))
    buttonsAnimator?.addListener(RadarButtonsAnimatorListener(shouldShow, this, listener))
    buttonsAnimator?.interpolator = AnimationInterpolator(1)
    buttonsAnimator?.duration = 250L
    buttonsAnimator?.start()
  }

  /**
   * Установить текущий тип заказа, чтобы кнопка отображала машину.
   */
  fun setOrderService(service: ServiceType?) {
    (binding.firstView as FloatingActionButton).setImageResource(
        VehicleIconMapper.getVehicleIcon(service, VehicleIcon.CAR)
    )
  }

  companion object {
    const val ZERO_FLAG = 0
  }
}
