/*
 * Shows a grid of order-cancellation reasons and serves as the Moxy view for
 * CancelOrderReasonPresenter. onCreate builds the view binding, picks a column count, fills the
 * reasons list, wires the submit listener and the adapter, and then hands the order id from the
 * intent to the presenter once. The presenter drives the screen back through the view methods,
 * which toggle a progress overlay and show or hide an alert dialog that is created lazily.
 * onDestroy dismisses both dialogs the activity holds.
 */
package ru.seltetia.cydera.ui.activities.notifications

import unnamed.trackActivity
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.ui.view.FontableTextView
import ru.seltetia.cydera.mvp.presenter.CancelOrderReasonPresenter
import ru.seltetia.cydera.ui.CyderaApp
import unnamed.BaseMvpActivity
import unnamed.CancelOrderReasonBinding
import unnamed.CancelOrderReasonDialogCallback
import unnamed.CancelOrderReasonView
import unnamed.CancelOrderClickListener
import unnamed.AppAlertDialog
import unnamed.DeviceUtils
import unnamed.DialogFactory
import unnamed.IntentExtras
import unnamed.OverlayDialog
import unnamed.ReasonItem
import unnamed.ReasonsAdapter
import unnamed.ServiceDefaults
import unnamed.ServiceType
import unnamed.TgfService
import unnamed.ViewBindingUtils

class CancelOrderReasonActivity : BaseMvpActivity(), CancelOrderReasonView {
    @InjectPresenter
    lateinit var presenter: CancelOrderReasonPresenter

    /**
     * Assigned in onCreate; being lateinit, any use before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: CancelOrderReasonBinding

    /**
     * Created on the first showDialog and reused afterwards; dismissed by hideDialog and
     * onDestroy.
     */
    private var dialog: AppAlertDialog? = null
    private var pendingDialog: OverlayDialog? = null

    /**
     * Holds six reasons, or eight for the GRUZ service type, in display order; filled only in
     * onCreate.
     */
    val reasons = ArrayList<ReasonItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each required child is looked up in turn, and missingId is set before every lookup, so
        // if the button and progress container are found but the list is not, the exception names
        // the list's ID.
        binding = run {
            val root = layoutInflater.inflate(2131492910, null, false)
            var missingId = 2131297085
            val submitButton = ViewBindingUtils.findChildViewById<MaterialButton>(root, missingId)
            if (submitButton != null) {
                missingId = 2131297248
                val progressContainer = ViewBindingUtils.findChildViewById<FrameLayout>(root, missingId)
                if (progressContainer != null) {
                    missingId = 2131297388
                    val reasonsList = ViewBindingUtils.findChildViewById<RecyclerView>(root, missingId)
                    if (reasonsList != null) {
                        missingId = 2131297549
                        val subtitleView = ViewBindingUtils.findChildViewById<FontableTextView>(root, missingId)
                        if (subtitleView != null) {
                            missingId = 2131297557
                            val titleView = ViewBindingUtils.findChildViewById<FontableTextView>(root, missingId)
                            if (titleView != null) {
                                return@run CancelOrderReasonBinding(
                                    root as ConstraintLayout,
                                    submitButton,
                                    progressContainer,
                                    reasonsList,
                                    subtitleView,
                                    titleView,
                                    1
                                )
                            }
                        }
                    }
                }
            }
            // Every view of the layout is required
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
        }
        // The content view is set only after every view was found, so the view methods below use
        // the binding's views without null checks.
        setContentView(binding.root)

        trackActivity()

        val debug = CyderaApp.isDebug
        // Grid column count depends on device type and orientation
        val span = if (DeviceUtils.isTablet()) {
            if (resources.configuration
                            .orientation == Configuration.ORIENTATION_PORTRAIT
            ) 2 else 4
        } else {
            if (resources.configuration
                            .orientation == Configuration.ORIENTATION_PORTRAIT
            ) 2 else 3
        }

        val intent = intent
        // When get returns null, the service type comes from ServiceDefaults.defaultService.
        val tgfService = IntentExtras.get(intent, "extra_tgf_service", TgfService::class.java)
        val serviceType: ServiceType = tgfService?.serviceType ?: ServiceDefaults.defaultService.serviceType
        // Reasons are added in display order: five common ones, two more only for GRUZ, and the
        // eighth always last; the eighth is the only item built with true as its second argument.
        reasons.add(ReasonItem(R.drawable.ic_reason_1, false, R.string.cancel_reason_1))
        reasons.add(ReasonItem(R.drawable.ic_reason_2, false, R.string.cancel_reason_2))
        reasons.add(ReasonItem(R.drawable.ic_reason_3, false, R.string.cancel_reason_3))
        reasons.add(ReasonItem(R.drawable.ic_reason_4, false, R.string.cancel_reason_4))
        reasons.add(ReasonItem(R.drawable.ic_reason_5, false, R.string.cancel_reason_5))
        if (serviceType === ServiceType.GRUZ) {
            reasons.add(ReasonItem(R.drawable.ic_reason_6, false, R.string.cancel_reason_6))
            reasons.add(ReasonItem(R.drawable.ic_reason_7, false, R.string.cancel_reason_7))
        }
        reasons.add(ReasonItem(R.drawable.ic_reason_8, true, R.string.cancel_reason_8))

        val listener = CancelOrderClickListener(this, 0)
        binding.submitButton.setOnClickListener(listener)
        // With the span from above, eight reasons on a landscape tablet fill two rows of 4.
        binding.reasonsList.layoutManager = GridLayoutManager(this, span)
        binding.reasonsList.adapter = ReasonsAdapter(this)

        // The submitted flag lives on the presenter, so this setup runs once per presenter
        // instance rather than once per onCreate; with Moxy keeping the presenter across
        // recreation, a rotated activity does not reset the order id.
        presenter.let {
            if (!it.submitted) {
                it.submitted = true
                // getLongExtra returns 0 when the extra is absent, and 0 counts as no order:
                // orderId becomes null and the presenter's view state is told to close the screen.
                var orderId: Long? = intent.getLongExtra("extra_order_id", 0L)
                orderId = if (orderId != 0L) orderId else null
                it.orderId = orderId
                orderId ?: it.viewState.close()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Both dismiss calls are null-safe, so a dialog that was never created is skipped, and a
        // dialog that is showing does not outlive the activity window.
        dialog?.dismiss()
        pendingDialog?.dismiss()
    }

    /**
     * Builds the dialog on the first call only, so repeated calls show the same instance again.
     */
    override fun showDialog() {
        if (dialog == null) {
            dialog = DialogFactory.create(this, CancelOrderReasonDialogCallback(this, 1))
        }
        dialog?.show()
    }

    override fun hideDialog() {
        dialog?.dismiss()
    }

    override fun showProgress() {
        binding.progressContainer.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        // GONE removes the overlay from layout instead of only hiding it.
        binding.progressContainer.visibility = View.GONE
    }

    companion object {
        const val DEFAULT_INT = 0
    }
}
