package unnamed

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.seltetia.cydera.R
import tgf.core.view.text.DigitInputEditText

/**
 * Lets the user leave a tip of their own amount for a completed order (arg_order_id): the tip the
 * order already has is preset (get_tea), and the button sends the new one (set_tea). A sent tip
 * triggers the tips refresh, so the screens that offer tips update.
 */
class OrderTipsFragment : BaseResultFragment() {
    val orderTipsInteractor: OrderHistoryChecker = ComponentHolder.getAppComponent().orderTipsInteractorProvider.get() as OrderHistoryChecker

    val orderId: Long get() = arguments?.getLong(ARG_ORDER_ID) ?: 0L

    var priceInput: DigitInputEditText? = null
    var progressDialog: AppAlertDialog? = null

    /** A running animation of the tips block; the host cancels it when it goes away. */
    var animator: Animator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        trackFragment()
        return inflater.inflate(R.layout.fragment_order_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        priceInput = view.findViewById(R.id.order_tips_price)
        val builder = DialogBuilder(AppAlertDialog(view.context), 4)
        builder.setView(R.layout.progress_widget)
        progressDialog = builder.build()
        view.findViewById<MaterialButton>(R.id.order_tips_send)?.setOnClickListener { sendTips() }
        viewLifecycleOwner.lifecycleScope.launch { loadTips() }
    }

    // An empty or zero amount is refused with a message and nothing is sent.
    fun sendTips() {
        val price = priceInput?.getPrice() ?: 0
        if (price <= 0) {
            Toast.makeText(context, R.string.order_tips_empty, Toast.LENGTH_SHORT).show()
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            progressDialog?.show()
            val result = withContext(Dispatchers.IO) { orderTipsInteractor.repository.setTea(orderId, price, false, 0) } as OperationResult?
            progressDialog?.hide()
            if (result?.isOk() == true) {
                orderTipsInteractor.refreshTrigger.emit(Unit)
                dismiss()
            } else {
                Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        animator?.cancel()
        progressDialog?.dismiss()
    }

    companion object {
        const val ARG_ORDER_ID = "arg_order_id"
    }
}
