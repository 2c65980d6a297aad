/*
 * Shows that a driver has arrived, or, in auction mode, asks the user to confirm the chosen
 * driver. onCreate pulls OrderCodeCache and ActiveOrdersInteractor from the app component,
 * inflates the view binding, then reads the auction flag, order id, city id and DriverProfile from
 * the intent. It finishes unless a driver is present and either auction mode is on or an order id
 * is given. Otherwise it fills the title, tariff image, driver card, car title and plate, and
 * wires the button. On first creation of a non-auction notice, initializePlayer gives a one-time
 * vibration or sound, depending on the ringer mode.
 */
package ru.seltetia.cydera.ui.activities.notifications

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.view.View

import ru.seltetia.cydera.R
import ru.seltetia.cydera.databinding.ActivityNotificationDriverArrivedBinding

import unnamed.ActiveOrdersInteractor
import unnamed.ActiveServiceTracker
import unnamed.AppComponent
import unnamed.ArrivalAlertPlayer
import unnamed.BaseActivity
import unnamed.ComponentHolder
import unnamed.DriverArrivedClickListener
import unnamed.DriverProfile
import unnamed.OrderCodeCache
import unnamed.PhoneNumberSplitter
import unnamed.SystemUiHelper
import unnamed.IntentExtras
import unnamed.VehicleType
import unnamed.trackActivity

/**
 * Экран уведомления о прибытии водителя
 */
class NotificationDriverHasArrivedActivity : BaseActivity() {

    private lateinit var binding: ActivityNotificationDriverArrivedBinding
    internal lateinit var orderCodeCache: OrderCodeCache
    private lateinit var activeOrdersInteractor: ActiveOrdersInteractor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackActivity()
        val appComponent = ComponentHolder.getAppComponent() as AppComponent
        orderCodeCache = appComponent.messagingInteractorProvider.get() as OrderCodeCache
        activeOrdersInteractor = appComponent.activeOrdersInteractorProvider.get() as ActiveOrdersInteractor

        binding = ActivityNotificationDriverArrivedBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        val isAuction = intent.getBooleanExtra("EXTRA_AUCTION_CONFIRM_DRIVER", false)
        // An absent extra yields 0, which maps to null, so an id of 0 is treated as no order.
        val orderId: Long? = intent.getLongExtra("extra_order_id", 0).let {  if (it == 0L) null else it }
        intent.getStringExtra("extra_auction_order_id_str")
        // Falls back to ActiveServiceTracker.currentServiceId when the intent carries no city.
        val cityId = intent.getIntExtra(
            "extra_city_id",
            ActiveServiceTracker.currentServiceId
        )
        val selectedDriver: DriverProfile? =
            IntentExtras.get(intent, "EXTRA_DRIVER_DATA", DriverProfile::class.java)
        // Example: with isAuction false and no extra_order_id, orderId is null and the screen
        // closes; with isAuction true it stays open even without an id.
        if (selectedDriver == null || !(isAuction || orderId != null)) {
            finish()
        } else {
            if (isAuction) {
                binding.titleView.setText(R.string.notice_driver_has_arrived_title_auction)
                binding.button.setText(R.string.confirm)
            }

            // A tripCount of -1 means no tariff image; any other value is passed to
            // loadTariffImage.
            if (selectedDriver.tripCount != -1) {
                binding.tariffImageView.loadTariffImage(selectedDriver.tripCount)
            }

            // The order is looked up only when there is an id. hasTowingOption (a tow-truck
            // service) is false when there is no id or no matching order.
            val selectedOrder = orderId?.let { activeOrdersInteractor.findOrder(it) }
            val vehicleType = selectedOrder?.service?.vehicleType
            val hasTowingOption = vehicleType == VehicleType.TOW_TRUCK_TAXI || vehicleType == VehicleType.TOW_TRUCK_GRUZ
            binding.driverCard.bind(orderId, cityId, selectedDriver, true, hasTowingOption)

            binding.button.setOnClickListener(DriverArrivedClickListener(isAuction, orderId, this))

            val selectedCarPlateNumber = selectedDriver.carTitle
            // INVISIBLE rather than GONE keeps the subtitle's space in the layout when the car
            // title is empty.
            if (selectedCarPlateNumber.isNotEmpty()) {
                binding.subtitle.text = selectedCarPlateNumber
                binding.subtitle.visibility = View.VISIBLE
            } else {
                binding.subtitle.visibility = View.INVISIBLE
            }

            // splitNumber returns a pair: the first part decides visibility and the second is
            // passed as the region.
            val (plateNumber, plateRegion) = PhoneNumberSplitter.splitNumber(selectedDriver.carPlateNumber)
            if (plateNumber.isNotEmpty()) {
                binding.licensePlate.setPlateNumber(plateNumber, plateRegion)
                binding.licensePlate.visibility = View.VISIBLE
            } else {
                binding.licensePlate.visibility = View.INVISIBLE
            }
            // savedInstanceState is null only on first creation, so a recreated activity does not
            // replay the alert, and auction confirmations never get one.
            if (savedInstanceState == null && !isAuction) {
                initializePlayer()
            }
        }
    }

    /**
     * Builds a fresh ArrivalAlertPlayer on each call and uses its audioManager, vibrator, pattern
     * and soundPool. Ringer modes other than vibrate and normal, such as silent, produce no alert.
     */
    private fun initializePlayer() {
        with(ArrivalAlertPlayer(this)) {
            try {
                when (audioManager.ringerMode) {
                    AudioManager.RINGER_MODE_VIBRATE -> {
                        if (vibrator == null) {
                            vibrator = this@NotificationDriverHasArrivedActivity
                                .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator?.vibrate(SystemUiHelper.createWaveform(pattern))
                        } else {
                            // Before API 26 the deprecated vibrate(pattern, repeat) is used; a
                            // repeat of -1 plays the pattern once without looping.
                            @Suppress("DEPRECATION")
                            vibrator?.vibrate(pattern, -1)
                        }
                    }
                    AudioManager.RINGER_MODE_NORMAL -> {
                        if (soundPool == null) {
                            soundPool = SoundPool.Builder().build()
                            soundPool?.setOnLoadCompleteListener(this)
                        }
                        // load returns a sound id at once, while decoding finishes asynchronously
                        // and is reported to the listener registered above. A null pool leaves
                        // soundId at 0.
                        soundId = soundPool?.load(this@NotificationDriverHasArrivedActivity, R.raw.cab_arrived_timed, 1) ?: 0
                    }
                }
            } catch (exc: Exception) {
                // Сбой звукового или вибросигнала не мешает показу экрана
            }
        }
    }
}
