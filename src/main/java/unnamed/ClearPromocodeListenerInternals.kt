package unnamed

/*
 * Library-internal kinds moved out of ClearPromocodeListener: 0 to 2 are Firebase's executor
 * thread checks, 3 and 4 androidx OnBackPressedDispatcher's callback updates and 7 a Room
 * database close. Their classes are not in the tree and nothing in the app builds these kinds.
 * This file stays out of the build (rule 3 on left-out.txt).
 * invokeApp holds the app kinds 6 (RadarPresenter's price text) and 8 and 9 (SigninPhonePresenter),
 * which nothing constructs; RadarPresenter.priceInfo/showPrice/context()/priceFormat and
 * SigninPhonePresenter's viewState.refreshState()/submitPhone stand nowhere.
 */

import android.os.Looper
import ru.seltetia.cydera.ui.screens.auth.SigninPhonePresenter
import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

fun ClearPromocodeListener.invokeLibrary(destination: Any, kind: Int): Any {
        when (kind) {
            0 -> {
                this.destination as ThreadChecker
                // The check relies only on the thread-name prefix, so it depends on how those
                // threads are named.
                return Thread.currentThread().name.startsWith("Firebase Background Thread #")
            }
            1 -> {
                this.destination as ThreadChecker
                return Thread.currentThread().name.startsWith("Firebase Blocking Thread #")
            }
            2 -> {
                this.destination as ThreadChecker
                // True when called off the main thread.
                return !Looper.getMainLooper().isCurrentThread
            }
            3 -> {
                destination as OnBackPressedDispatcher
                destination.updateEnabledCallbacks()
            }
            4 -> {
                destination as OnBackPressedDispatcher
                destination.updateEnabledCallbacks()
            }
            7 -> {
                destination as SupportDatabase
                ScopeFactory.cancel(destination.coroutineScope)
                destination.ensureInitialized()
                (destination.connectionManager.connection as ManagedConnection).close()
            }
        }
        return Unit
}

fun ClearPromocodeListener.invokeApp(destination: Any, kind: Int): Any {
        when (kind) {
            6 -> {
                destination as RadarPresenter
                // Without price info, the shown price is left as it was.
                destination.priceInfo?.apply {
                    destination.viewState.showPrice(
                        if (isFixed) destination.context().getString(
                            2131887242,
                            destination.priceFormat.formatPriceInCurrency(price, currency, TaximeterType.NONE)
                        )
                        else destination.context().getString(
                            2131887243,
                            destination.priceFormat.formatPriceInCurrency(price, currency, TaximeterType.NONE)
                        )
                    )
                }
            }
            8 -> {
                destination as SigninPhonePresenter
                destination.viewState.refreshState()
            }
            else -> {
                destination as SigninPhonePresenter
                destination.submitPhone("", false)
            }
        }
        return Unit
}
