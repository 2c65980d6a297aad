/*
 * Routes driver-card callbacks to one of two screens, chosen by kind. Kind 3 casts target to the
 * order details activity and acts on its presenter. Any other kind casts it to the radar activity.
 * Each callback reads the presenter from the activity's initialArgument.
 */
package unnamed

import moxy.presenterScope
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

class MultiPurposeHandler private constructor(
  @JvmField val kind: Int,
  @JvmField var target: Any?,
) : DriverCardListener {

  /**
   * Leaves target null, so target must be assigned before any callback runs its cast.
   */
  constructor(kind: Int, flag: Boolean) : this(kind, null)

  constructor(target: Any?, kind: Int) : this(kind, target)

  override fun runPrimaryAction() {
    when (kind) {
      3 -> {
        val presenter: OrderDetailsPresenter = (target as OrderDetailsActivity).initialArgument
        val order = presenter.order
        if (order != null) {
          val driver = order.driver
          if (driver != null) {
            val id = order.id
            val driverId = driver.id
            val code = driver.code
            val car = order.car
            // Driver info opens only when both the order and its driver are present; a missing car
            // passes null.
            presenter.openDriverInfo(code, id, driverId, car?.value)
          }
        }
      }
      else -> {
        val presenter: RadarPresenter = (target as RadarActivity).initialArgument
        val order: AuctionOrder? = presenter.selectedOrder()
        val tgfOrder = if (order is TgfOrder) order else null

        // A notification job starts only for a TgfOrder, and only when JobChecks.canStart accepts
        // the stored job; the new job then replaces it in notificationJob.
        if (tgfOrder != null && JobChecks.canStart(presenter.notificationJob)) {
          presenter.notificationJob = CoroutineLauncher.launch(
            presenter.presenterScope, null, null,
            OrderNotificationLambda(presenter, tgfOrder, null), 3,
          )
        }
      }
    }
  }

  override fun startPresenterJob() {
    when (kind) {
      3 -> {
        val presenter: OrderDetailsPresenter = (target as OrderDetailsActivity).initialArgument
        val order = presenter.order
        // Uses the same guard as the notification path: the order actions coroutine starts only
        // with an order loaded and only when canStart accepts the stored actionJob.
        if (order != null && JobChecks.canStart(presenter.actionJob)) {
          presenter.actionJob = CoroutineLauncher.launch(
            presenter.presenterScope, null, null,
            OrderActionsCoroutine(presenter, order), 3,
          )
        }
      }
      else -> (target as RadarActivity).initialArgument.controller?.refresh()
    }
  }
}
