/*
 * Shows a driver's picture over a dimmed backdrop that fades in and out. onCreate binds the views
 * by hand and reads the driver id and type from intent extras. With no id it finishes at once;
 * otherwise it shows the avatar through Glide or the default drawable. onPostCreate turns window
 * dimming on at zero, and onStart animates a colour from INITIAL_VALUE to dimColor over 250 ms
 * through DriverPicColorAnimator. closeWithFade runs the reverse animation and finishes; back
 * presses and taps on the root or the image view all lead to it.
 */
package ru.seltetia.cydera.ui.activities

import android.animation.ArgbEvaluator
import unnamed.ComponentHolder
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide

import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.circular_progress.CircleImageView

import unnamed.BaseActivity
import unnamed.DriverAvatarTransform
import unnamed.DriverPicColorAnimator
import unnamed.DriverPicDialogBinding
import unnamed.DriversInteractor
import unnamed.ViewFinder
import unnamed.WindowHelper
import unnamed.trackActivity

class DriverPicViewerActivity : BaseActivity() {

    lateinit var driversInteractor: DriversInteractor
    lateinit var viewBinding: DriverPicDialogBinding

    public override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.setFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()
        driversInteractor = ComponentHolder.getAppComponent()
                .driversInteractorProvider.get() as DriversInteractor
        val view = layoutInflater.inflate(R.layout.activity_driver_pic_viewer, null, false)
        // Looks up every required child view, failing with the id of the first missing one
        viewBinding = run {
            var missingId = R.id.image_view
            val imageView = ViewFinder.findChildViewById(view, R.id.image_view) as ImageView?
            if (imageView != null) {
                missingId = R.id.pic
                val pic = ViewFinder.findChildViewById(view, R.id.pic) as CircleImageView?
                if (pic != null) {
                    return@run DriverPicDialogBinding(view as RelativeLayout, imageView, pic)
                }
            }
            // missingId names the first lookup that failed: image_view if the image view is
            // missing, otherwise pic.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        setContentView(viewBinding.root as RelativeLayout)

        val driverId = intent.getStringExtra("EXTRA_DRIVER_ID")
        val driverType = intent.getStringExtra("EXTRA_DRIVER_TYPE")

        // A null or empty id ends the screen before any image loading or click wiring.
        if (driverId.isNullOrEmpty()) {
            finish()
            return
        }
        val avatar = driversInteractor.driverAvatar(600, driverId)
        // The default drawable is also used when the type extra is absent, since null never equals
        // "0".
        if (avatar == null || driverType != "0") {
            (viewBinding.pic as CircleImageView).setImageResource(R.drawable.driver_pic)
        } else {
            val avatarTransformation = DriverAvatarTransform(avatar)
            Glide.with(viewBinding.pic)
                    .asBitmap()
                    .load(avatarTransformation)
                    .placeholder(R.drawable.driver_pic)
                    .into(viewBinding.pic)
        }

        // A tap on the picture's background or on the image view closes the viewer with the fade.
        viewBinding.root.setOnClickListener { closeWithFade() }
        viewBinding.imageView.setOnClickListener { closeWithFade() }
    }

    override fun onBackPressed() {
        closeWithFade()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val winParams = window.attributes
        // Dimming is switched on with no strength, so the window starts undimmed and the colour
        // animation supplies the visible backdrop.
        winParams.dimAmount = 0f
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = winParams
    }

    override fun onStart() {
        super.onStart()
        // ArgbEvaluator interpolates each colour channel separately instead of the raw int, so the
        // alpha and colour change smoothly.
        ValueAnimator.ofInt(INITIAL_VALUE, dimColor).run {
            setEvaluator(ArgbEvaluator())
            addUpdateListener(DriverPicColorAnimator(this@DriverPicViewerActivity, 1))
            duration = 250L
            start()
        }
    }

    fun closeWithFade() {
        ValueAnimator.ofInt(dimColor, INITIAL_VALUE).run {
            setEvaluator(ArgbEvaluator())
            addUpdateListener(DriverPicColorAnimator(this@DriverPicViewerActivity, 0))
            duration = 250L
            start()
        }
        // Called right after start() without waiting, so the fade-out runs while the activity is
        // finishing.
        supportFinishAfterTransition()
    }

    /**
     * A translucent black, set when the activity is constructed and so ready before onStart uses
     * it.
     */
    val dimColor = Color.parseColor("#BB000000")

    companion object {
        // As an ARGB int, 0 is fully transparent, so the fade starts from nothing and ends at
        // nothing.
        const val INITIAL_VALUE = 0
    }

}
