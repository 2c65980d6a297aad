/*
 * Offers a car-class upgrade for an order. onCreate binds the views and wires the accept and
 * dismiss buttons to CarClassClickListener, with indices 0 and 1, before reading the intent, so
 * the listeners are attached even when the screen then finishes. It needs a city id, a class name
 * and a car type id; when all are present it fills the title and the tariff image.
 */
package ru.seltetia.cydera.ui.activities.notifications

import android.os.Bundle
import android.view.View
import android.widget.TextView

import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.image_view.TariffImageView

import unnamed.BaseActivity
import unnamed.CarClassClickListener
import unnamed.trackActivity

/**
 * Экран уведомления о повышении класса автомобиля для заказа
 */
class NotificationOrderCarClassUpActivity : BaseActivity() {

    private var acceptButton: View? = null
    private var dismissButton: View? = null
    private var titleView: TextView? = null
    private var tariffImageView: TariffImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackActivity()

        setContentView(R.layout.activity_notification_order_car_class_up)
        acceptButton = findViewById(R.id.button)
        dismissButton = findViewById(R.id.button_cancel)
        titleView = findViewById(R.id.title_view)
        tariffImageView = findViewById(R.id.tariff_image_view)

        acceptButton?.setOnClickListener(CarClassClickListener(this, 0))
        dismissButton?.setOnClickListener(CarClassClickListener(this, 1))

        val orderCityId = intent.getIntExtra("EXTRA_ORDER_CITY_ID", -1)
        val carClassName = intent.getStringExtra("EXTRA_CAR_CLASS_NAME")
        val orderCarTypeId = intent.getIntExtra("EXTRA_TYPE_AUTO_ID", -1)
        // -1 is the default for both ints, so a missing city or type id, like a null or empty
        // class name, closes the screen.
        if (orderCityId == -1 || carClassName.isNullOrEmpty() || orderCarTypeId == -1) {
            finish()
        } else {
            titleView?.text = getString(R.string.notification_order_car_class_up_title, carClassName)
            tariffImageView?.loadTariffImage(orderCarTypeId)
        }
    }
}
