/*
 * Builds a dialog with a custom layout that shows order details in a RecyclerView, with a progress
 * view and a message box for errors. The constructor fetches the order cache, registers the holder
 * with the activity, builds the dialog, looks up its views and attaches the adapter. startLoading
 * then launches a coroutine on the main scope that loads the given order.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView

class OrderDetailsDialogHolder(context: OrderDetailsActivity) {
    val coroutineScope = CoroutineScopes.mainScope()
    /**
     * Сам диалог
     */
    val progressDialog: AppAlertDialog

    //region Views
    val progressView: CircularProgressView? // Для отображения прогресса
    val messageBox: MMessageBox? // Отображение ошибок
    val recyclerView: RecyclerView? // Список деталей заказа
    //endregion
    val adapter: RateItemsAdapter
    /**
     * Fetched once from the app component when the holder is built.
     */
    val orderDataSource: OrderCodeCache
    /**
     * Ид заказа
     */
    var pendingOrderId: Long? = null
    var statusFilter: Int = Constants.DEFAULT_FILTER
    var loadJob: CoroutineJob? = null

    init {
        // Получаем кэш заказов
        orderDataSource =
            ComponentHolder.getAppComponent().orderCodeProvider.get()
        context.trackObject(this)
        // Подключаем кастомный лейаут диалога
        val builder = TypedWrapper(AppAlertDialog(context), 4)
        builder.setTitle(2131887360)
        builder.setCustomView(2131493108)
        builder.setNegativeButton(2131886193, null)
        progressDialog = builder.build()
        // findViewById runs only when the built dialog is non-null, so these views stay null if it
        // is absent; later code must allow for that.
        progressView = progressDialog.dialog?.findViewById(2131297162)
        messageBox = progressDialog.dialog?.findViewById(2131297161)
        recyclerView = progressDialog.dialog?.findViewById(2131297160)
        adapter = RateItemsAdapter(context)
        recyclerView?.layoutManager = MLinearLayoutManager()
        recyclerView?.adapter = adapter
        messageBox?.setOnClickAction(CallbackDispatcher3(this, 4))
    }

    /**
     * Запуск загрузки деталей заказа
     */
    fun startLoading(orderId: Long) {
        // Only one load runs at a time: a call while the job is active is ignored, while a
        // finished or cancelled job allows a new launch.
        if (loadJob != null && loadJob!!.isActive) {
            return
        }
        // The job is kept in loadJob so the guard above can check it on the next call.
        loadJob = CoroutineLauncher.launch(
            coroutineScope,
            null,
            null,
            LoadOrderDetailsCoroutine(this, orderId, null),
            3
        )
    }
}
