/*
 * Drives the startup screen. On the first attach it notes the start time and checks Google Play
 * services when a context was set. It then either asks for the services, sends an unauthorized
 * user to retry, or shows the hint, subscribes to the loader's state and progress flows and starts
 * the data load. onLoadStateChanged and onLoadingProgressChanged turn those flow values into view
 * commands. context has to be assigned before the first attach, or both the services check and the
 * gateway config request are skipped.
 */
package ru.seltetia.cydera.mvp.presenter

import android.content.Context

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import com.google.android.gms.common.GoogleApiAvailability
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import unnamed.ComponentHolder
import unnamed.AppLogger
import unnamed.DefaultPreferences
import unnamed.AppSettings
import unnamed.AuthPreferences
import unnamed.PaymentsRepository
import unnamed.CitySettingsManager
import unnamed.CoroutineLauncher
import unnamed.DataLoaderInteractor
import unnamed.HolidayMode
import unnamed.PreparingOrderInteractor
import unnamed.JobHandle
import unnamed.LoadDataLambda
import unnamed.PaymentItemBinding
import unnamed.PaymentValidator
import unnamed.PaymentsInteractor
import unnamed.ErrorReason
import unnamed.LoadedState
import unnamed.LoaderState
import unnamed.LoadingView
import unnamed.ProgressState
import unnamed.SolutionHolder
import unnamed.GatewayInfo

@InjectViewState
class LoadingPresenter : MvpPresenter<LoadingView>() {
    lateinit var dataLoaderInteractor: DataLoaderInteractor
    val analyticsTracker: DefaultPreferences
    val appPrefs: AppSettings
    lateinit var authPrefs: AuthPreferences
    val paymentsInteractor: PaymentsInteractor
    lateinit var paymentsUtils: PaymentItemBinding
    val tag: String = "LoadingPresenter"
    /**
     * Stays -1 until the first attach stores the current time in milliseconds.
     */
    var startTime = -1L
    var status: HolidayMode = HolidayMode.NO

    var context: Context? = null
    var loadStep: Int = 0
    var stateJob: JobHandle? = null
    var progressJob: JobHandle? = null

    init {
        val rootComponent = ComponentHolder.getAppComponent()

        dataLoaderInteractor = rootComponent.dataLoaderInteractorProvider.get() as DataLoaderInteractor
        analyticsTracker = rootComponent.analyticsTrackerProvider.get() as DefaultPreferences
        appPrefs = rootComponent.appPrefsProvider.get() as AppSettings
        authPrefs = rootComponent.authPrefsProvider.get() as AuthPreferences
        paymentsInteractor = rootComponent.paymentsInteractorProvider.get() as PaymentsInteractor
        // paymentsInteractorProvider is read a second time here; whether that gives the same
        // object as paymentsInteractor depends on the provider.
        paymentsUtils = PaymentItemBinding(
                rootComponent.paymentsInteractorProvider.get() as PaymentsInteractor,
                rootComponent.bankCardsInteractorProvider.get() as PaymentsRepository,
                rootComponent.fastestRepositoryProvider.get() as PreparingOrderInteractor,
                rootComponent.paymentValidatorProvider.get() as PaymentValidator,
                GatewayInfo(rootComponent.citySettingsInteractorProvider.get() as CitySettingsManager),
                rootComponent.createRouteSettings()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        stateJob?.cancel(null)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        startTime = System.currentTimeMillis();

        // Status 0 means the services are available
        val servicesStatus = context?.let {
            // With no context, no check is made and the elvis default 0 counts the services as
            // available.
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(it, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE)
        } ?: 0
        // The two string literals differ, so this branch is taken only when servicesStatus is 0.
        if ("ruStore" == "huaweiAppGallery" || servicesStatus == 0) {
            if (!authPrefs.isAuthorized) {
                viewState.showRetry()
            } else {
                viewState.showHint()

                AppLogger.log(tag, "onFirstViewAttach")

                // Each flow is collected only if its earlier collection is absent or finished, so
                // no value is handled twice.
                if (stateJob?.isActive != true) {
                    stateJob = dataLoaderInteractor.initialLoadingState.onEach(::onLoadStateChanged).launchIn(presenterScope)
                }

                if (progressJob?.isActive != true) {
                    progressJob = dataLoaderInteractor.startupState.onEach(::onLoadingProgressChanged).launchIn(presenterScope)
                }

                // The data load itself, started only for an authorized user whose services are
                // available.
                CoroutineLauncher.launch(presenterScope, null, null, LoadDataLambda(this), 3)
            }
        } else {
            viewState.showDialog()
        }

        // Runs after every branch above, including the services dialog and the retry.
        context?.let {
            paymentsUtils.getGatewayConfig(it)
        }
    }

    /**
     * Loaded opens the next screen; a blocked account gets its notice and a lost authorization the
     * sign-in. Other errors wait for the loader's own repeat.
     */
    fun onLoadStateChanged(state: LoaderState) {
        if (state is LoadedState) {
            viewState.showHasAccess()
            viewState.hideProgress()
        } else if (state is SolutionHolder) {
            when (state.solution) {
                ErrorReason.USER_IN_BLACK_LIST -> viewState.hideDialog()
                ErrorReason.PASS_AUTHORIZATION -> viewState.showRetry()
                else -> {}
            }
        }
    }

    fun onLoadingProgressChanged(state: LoaderState) {
        // A maxIterations above 0 keeps the division safe, and the percent is an integer:
        // iteration 3 of 8 gives 300 / 8 = 37. Other states are ignored.
        if (state is ProgressState && state.maxIterations > 0) {
            viewState.showCount(state.iteration * 100 / state.maxIterations)
        }
    }
}
