package ru.seltetia.cydera.mvp.presenter

import android.content.Context

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope

import unnamed.ComponentHolder
import unnamed.AppLogger
import unnamed.AppPreferences2
import unnamed.AuthPreferences
import unnamed.PaymentsRepository
import unnamed.CitySettingsManager
import unnamed.CoroutineLauncher
import unnamed.DecorationType
import unnamed.EachValueFlow
import unnamed.ExecutableFlow
import unnamed.PreparingOrderInteractor
import unnamed.FlowCollection
import unnamed.JobHandle
import unnamed.LoadDataLambda
import unnamed.PaymentItemBinding
import unnamed.PaymentValidator
import unnamed.PaymentsInteractor
import unnamed.PlayServicesChecker
import unnamed.PlayServicesVersion
import unnamed.PresenterMethodReference
import unnamed.ScreenView
import unnamed.ViewportChecker

@InjectViewState
class LoadingPresenter : MvpPresenter<ScreenView>() {
    lateinit var dataLoaderInteractor: ExecutableFlow
    val analyticsTracker: AppPreferences2
    lateinit var authPrefs: AuthPreferences
    val paymentsInteractor: PaymentsInteractor
    lateinit var paymentsUtils: PaymentItemBinding
    val tag: String = "LoadingPresenter"
    /**
     * -1 means the first attach has not happened yet.
     */
    var startTime = -1L
    var status: DecorationType = DecorationType.NO

    /**
     * context must be set before the first attach. Otherwise the services check is skipped and
     * gateway config is never requested.
     */
    var context: Context? = null
    var loadStep: Int = 0
    var stateJob: JobHandle? = null
    var progressJob: JobHandle? = null

    init {
        val rootComponent = ComponentHolder.getAppComponent()

        dataLoaderInteractor = rootComponent.dataLoaderInteractorProvider.get() as ExecutableFlow
        analyticsTracker = rootComponent.analyticsTrackerProvider.get() as AppPreferences2
        authPrefs = rootComponent.authPrefsProvider.get() as AuthPreferences
        paymentsInteractor = rootComponent.paymentsInteractorProvider.get() as PaymentsInteractor
        paymentsUtils = PaymentItemBinding(
                rootComponent.paymentsInteractorProvider.get() as PaymentsInteractor,
                rootComponent.bankCardsInteractorProvider.get() as PaymentsRepository,
                rootComponent.fastestRepositoryProvider.get() as PreparingOrderInteractor,
                rootComponent.paymentValidatorProvider.get() as PaymentValidator,
                ViewportChecker(rootComponent.citySettingsInteractorProvider.get() as CitySettingsManager),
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
            // With no context the status falls back to 0, so loading proceeds as if services were
            // available.
            PlayServicesChecker.instance.getStatus(it, PlayServicesVersion.minVersion)
        } ?: 0
        if ("ruStore" == "huaweiAppGallery" || servicesStatus == 0) {
            // Without authorization only the retry view is shown. No collectors or loads start.
            if (!authPrefs.isAuthorized) {
                viewState.showRetry()
            } else {
                viewState.showHint()

                AppLogger.log(tag, "onFirstViewAttach")

                // A collector starts only if no active job exists for that flow, so the same flow
                // is never collected twice.
                if (stateJob?.isActive != true) {
                    stateJob = FlowCollection.launchCollection(
                            EachValueFlow(
                                    dataLoaderInteractor.initialLoadingState,
                                    PresenterMethodReference(2, this, LoadingPresenter::class.java, "onLoadStateChanged",
                                            "onLoadStateChanged(Ltgf/core/order/domain/entity/DataLoaderState;)V", 4, 6),
                                    4
                            ),
                            presenterScope
                    )
                }

                if (progressJob?.isActive != true) {
                    progressJob = FlowCollection.launchCollection(
                            EachValueFlow(
                                    dataLoaderInteractor.startupState,
                                    PresenterMethodReference(2, this, LoadingPresenter::class.java, "onLoadingProgressChanged",
                                            "onLoadingProgressChanged(Ltgf/core/order/domain/entity/DataLoaderProgress;)V", 4, 7),
                                    4
                            ),
                            presenterScope
                    )
                }

                CoroutineLauncher.launch(presenterScope, null, null, LoadDataLambda(this, null), 3)
            }
        } else {
            // Unavailable services show the dialog, and no loading starts.
            viewState.showDialog()
        }

        // Gateway config is requested whenever a context is set, whatever the services status or
        // authorization.
        context?.let {
            paymentsUtils.getGatewayConfig(it)
        }
    }

}
