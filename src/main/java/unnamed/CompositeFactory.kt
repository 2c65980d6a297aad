/*
 * Works as a javax.inject Provider whose own inputs are untyped providers, so nothing checks their
 * types when the factory is built; a wrongly wired input only fails once get() runs and casts its
 * value.
 */
package unnamed

import javax.inject.Provider

import android.content.Context

/** Builds the app startup controller from its seventeen inputs; each get() builds a new one. */
class CompositeFactory(
    private val context: Provider<*>,
    private val appPrefs: Provider<*>,
    private val authInteractor: Provider<*>,
    private val tariffsInteractor: Provider<*>,
    private val referralInteractor: Provider<*>,
    private val regionsInteractor: Provider<*>,
    private val promoInteractor: Provider<*>,
    private val paymentsInteractor: Provider<*>,
    private val preparingOrderInteractor: Provider<*>,
    private val favoriteAddressesInteractor: Provider<*>,
    private val messagingInteractor: Provider<*>,
    private val chatInteractor: Provider<*>,
    private val orderLogoutInteractor: Provider<*>,
    private val clientInteractor: Provider<*>,
    private val userAgreementsInteractor: Provider<*>,
    private val lastAddressesInteractor: Provider<*>,
    private val authPrefs: Provider<*>,
) : Provider<Any> {
    /**
     * Kotlin evaluates the arguments left to right, so each input provider is asked once per
     * build, starting with context; a value of the wrong type, or a null, fails its cast and the
     * providers after it are not called. Several casts name a type unlike the field, such as
     * regionsInteractor becoming ActiveServiceTracker, so the cast, not the field name, tells what
     * must be supplied.
     */
    override fun get(): Any = AppStartupController(
        context.get() as Context,
        appPrefs.get() as AppPreferences,
        authInteractor.get() as AuthInteractor,
        tariffsInteractor.get() as TariffManager,
        referralInteractor.get() as ReferralInteractor,
        regionsInteractor.get() as ActiveServiceTracker,
        promoInteractor.get() as PromoInteractor,
        paymentsInteractor.get() as PaymentsInteractor,
        preparingOrderInteractor.get() as PreparingOrderInteractor,
        favoriteAddressesInteractor.get() as FavoriteAddressesInteractor,
        messagingInteractor.get() as CoroutineScopeHolder,
        chatInteractor.get() as ChatDataSources,
        orderLogoutInteractor.get() as OrdersRefresher,
        clientInteractor.get() as AuthSession,
        userAgreementsInteractor.get() as SyncManager,
        lastAddressesInteractor.get() as LastAddressesInteractor,
        authPrefs.get() as AuthPreferences
    )
}
