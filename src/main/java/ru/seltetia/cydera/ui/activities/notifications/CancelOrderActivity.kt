/*
 * Confirms cancellation of one order passed as a parcelable intent extra. onCreate shows that
 * order in a list in confirm mode and wires the confirm and back buttons. It offers acceleration
 * when allowed and starts the presenter's cancel retry once. The presenter then drives the screen
 * through the view callbacks: loading, header or status text, toasts, opening the reason screen,
 * and the final result.
 */
package ru.seltetia.cydera.ui.activities.notifications

import unnamed.AppComponent
import unnamed.trackActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.launch
import moxy.presenter.InjectPresenter
import moxy.presenterScope
import ru.seltetia.cydera.R
import ru.seltetia.cydera.mvp.presenter.CancelOrderPresenter
import unnamed.AdapterMode

import unnamed.ComponentHolder
import unnamed.CancelOrderBinding
import unnamed.CancelOrderView
import unnamed.MvpActivity
import unnamed.OrderAccelerationHelper
import unnamed.OrderInfo
import unnamed.OrderItemsAdapter
import unnamed.OrderStatus
import unnamed.ResourceTextResolver
import unnamed.TgfService
import unnamed.parcelable

class CancelOrderActivity : MvpActivity(), CancelOrderView {

    lateinit var binding: CancelOrderBinding

    @InjectPresenter
    lateinit var presenter: CancelOrderPresenter

    lateinit var orderAccelerationHelper: OrderAccelerationHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CancelOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        trackActivity()

        // The helper is fetched here because the acceleration check below depends on it.
        orderAccelerationHelper = (ComponentHolder.getAppComponent() as AppComponent)
            .orderAccelerationHelperProvider.get() as OrderAccelerationHelper

        // This is null when the extra is missing. The list is then left unconfigured, and the
        // cancel flow closes below.
        val order = intent.parcelable(EXTRA_ORDER_OBJECT, OrderInfo::class.java)

        if (order != null) {

            binding.list.visibility = View.VISIBLE
            binding.list.layoutManager = LinearLayoutManager(this)

            val adapter = OrderItemsAdapter(this, null, null, null)
            adapter.mode = AdapterMode.CANCEL_ORDER_CONFIRM
            adapter.items = listOf(order)

            binding.list.adapter = adapter
        }

        binding.confirmButton.setOnClickListener { presenter.openCancelReason() }
        binding.cancelButton.setOnClickListener { finish() }

        val accelerationInfo = order?.acceleration
        // Acceleration is offered only if there is an order with no acceleration info yet and the
        // helper allows its id. The completion callback is empty.
        if (order != null && accelerationInfo == null && orderAccelerationHelper.canAccelerate(order.id)) {
            binding.acceleration.root.visibility = View.VISIBLE
            binding.acceleration.button.setOnClickListener { orderAccelerationHelper.accelerateOrder(order) {} }
        } else {
            binding.acceleration.root.visibility = View.GONE
        }

        // The flag lives on the presenter, not the activity, so the retry starts at most once per
        // presenter rather than on every onCreate. The isActive check also stops a second launch
        // while a job is still running.
        if (!presenter.isCancelling) {
            presenter.isCancelling = true
            if (order != null) {
                presenter.orderInfo = order

                if (presenter.retryJob?.isActive != true) {
                    // The job runs in the presenter's scope, so its lifetime follows the
                    // presenter, not this activity.
                    presenter.retryJob = presenter.presenterScope.launch {
                        presenter.retryCancel(order)
                    }
                }
            } else {
                // Without an order nothing is retried, and the view state is told to close.
                presenter.viewState.close()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun showLoading() {
        binding.progress.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding.progress.visibility = View.GONE
    }

    override fun showDefaultHeader() {
        binding.titleText.setText(R.string.cancel_order_title)
        binding.statusText.visibility = View.GONE
    }

    override fun showOrderStatus(status: OrderStatus, dispatchingTime: Int, orderTime: Int) {
        binding.titleText.setText(R.string.cancel_order_expired_title)
        binding.statusText.visibility = View.VISIBLE

        val resourceTextResolver = ResourceTextResolver(this, orderTime, dispatchingTime)

        // The title always switches to the expired text. Only the status line differs, live or
        // expired, and both embed the same resolved time text.
        if (status.isCancelable()) {
            binding.statusText.text = getString(R.string.cancel_order_status_live, resourceTextResolver.resolve())
        } else {
            binding.statusText.text = getString(R.string.cancel_order_status_expired, resourceTextResolver.resolve())
        }
    }

    override fun openCancelReason(orderId: Long, tgfService: TgfService?) {
        startActivity(
            Intent(this, CancelOrderReasonActivity::class.java)
                .putExtra(EXTRA_ORDER_ID, orderId)
                .putExtra(EXTRA_TGF_SERVICE, tgfService as? Parcelable)
        )
    }

    override fun clearPending() {
    }

    override fun showEmptyState() {
    }

    override fun showToast(text: String) {
        Toast.makeText(
            this,
            text.ifEmpty {
                getString(R.string.admin_book_to_office_error)
            },
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onCancelResult(orderId: Long, result: Boolean) {
        // On success this broadcasts the cancelled order id and sets RESULT_OK. On failure it just
        // finishes, leaving the default cancelled result.
        if (result) {
            sendBroadcast(Intent(ACTION_ORDER_CANCELLED).putExtra(EXTRA_ORDER_ID, orderId))
            setResult(Activity.RESULT_OK)
        }
        finish()
    }

    companion object {
        /**
         * This key is shared by the reason-screen intent and the cancellation broadcast.
         */
        const val EXTRA_ORDER_ID = "extra_order_id"
        const val EXTRA_ORDER_OBJECT = "extra_order_object"
        const val EXTRA_TGF_SERVICE = "extra_tgf_service"
        const val ACTION_ORDER_CANCELLED = "action_order_cancelled"
    }
}
