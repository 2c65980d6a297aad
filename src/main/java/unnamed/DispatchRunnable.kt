package unnamed

import com.bumptech.glide.Glide

import moxy.presenterScope

import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

/**
 * Runs one of several small tasks, chosen by [caseIndex], on the three captured values. The
 * library cases R8 merged into this class (all but 13 and 16), with their two constructors,
 * are moved to DispatchRunnableInternals, with case 17, a tariff option row's ellipsis check
 * that nothing in the app builds.
 */
class DispatchRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val caseIndex: Int,
) : Runnable {

    /**
     * Each case casts the three values to the types it expects. A mismatch between caseIndex and
     * the constructor arguments throws ClassCastException here.
     */
    override fun run() {
        when (caseIndex) {
            13 -> {
                val avatarHelper = this.first as DriverNotificationHelper
                val avatarUrl = this.second as UrlCacheKey
                val remoteView = this.third as CircleBitmapTarget
                val requestLoader = Glide.with(avatarHelper.context).asBitmap()
                val request = requestLoader.load(DriverAvatarTransform(avatarUrl))
                request.into(remoteView)
            }

            16 -> {
                val presenter = this.first as OrderDetailsPresenter
                val start = this.second as GeoPoint2
                val end = this.third as GeoPoint2
                val order = presenter.order
                if (order != null) {
                    val driver = order.driver
                    if (driver != null) {
                        val status = order.status
                        // ETA is only requested for an order with a driver in an ActionFlagged
                        // status, and at most once per SHORT_DELAY_MS.
                        if (status is ActionFlagged && System.currentTimeMillis() - presenter.lastRefreshMillis > OrderDetailsPresenter.SHORT_DELAY_MS) {
                            // The time is recorded before the address check, so an order with no
                            // address also waits a full interval.
                            presenter.lastRefreshMillis = System.currentTimeMillis()
                            val addressEntity = order.getAllAddresses().firstOrNull()
                            if (addressEntity != null) {
                                // The route runs from start to the first order address. The end
                                // point is passed separately.
                                val points = arrayListOf<GeoPoint2>(start, addressEntity.location)
                                CoroutineLauncher.launch(presenter.presenterScope, null, null, EtaUpdateLambda(presenter, points, end, driver), 3)
                            }
                        }
                    }
                }
            }
        }
    }
}
