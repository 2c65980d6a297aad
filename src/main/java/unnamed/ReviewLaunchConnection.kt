/*
 * Runs one remote call on a bound RuStore service, either launching a review or sending an
 * analytics event, as chosen by kind. Each constructor fixes kind and stores its arguments in
 * untyped fields. The callbacks later cast those fields back according to kind. Failures and
 * disconnects are reported through onError, and the review path also unbinds itself using the
 * stored Context.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import ru.rustore.sdk.review.model.ReviewInfo

/** Подключение к сервису RuStore: отправляет событие аналитики или запускает отзыв */
class ReviewLaunchConnection : ServiceConnection {

    /** Контекст приложения (отзыв) или имя события (аналитика) */
    @JvmField
    val context: Any

    /** Полезная нагрузка, которая необходима для провайдера */
    @JvmField
    val payload: Any

    /** ID приложения в RuStore */
    @JvmField
    val applicationId: String

    /** Колбэк об успешном выполнении действия */
    @JvmField
    val onSuccess: Any

    /** Колбэк об ошибке выполнения */
    @JvmField
    val onError: Any

    /** 0 — аналитика, 1 — отзыв */
    @JvmField
    val kind: Int

    /**
     * Review setup: kind 1 means context holds a Context and payload holds a ReviewInfo, which the
     * casts in the callbacks rely on.
     */
    constructor(
        context: Context,
        payload: ReviewInfo,
        applicationId: String,
        onSuccess: ActionLambda3,
        onError: ReviewRequestCallback
    ) {
        this.kind = 1
        this.context = context
        this.payload = payload
        this.applicationId = applicationId
        this.onSuccess = onSuccess
        this.onError = onError
    }

    /**
     * Analytics setup: kind 0, with the event name kept in context and the event data in payload.
     */
    constructor(
        applicationId: String,
        name: String,
        data: Map<String?, Any?>,
        onSuccess: UnbindServiceAction,
        onError: ServiceUnbindAction
    ) {
        this.kind = 0
        this.applicationId = applicationId
        this.context = name
        this.payload = data
        this.onSuccess = onSuccess
        this.onError = onError

    }

    override fun onServiceConnected(p0: ComponentName?, p1: IBinder?) {

        // Only kind 1 takes the review branch; any other value, including 0, is handled as
        // analytics.
        when (this.kind) {
            1 -> {
                onError as ReviewRequestCallback
                try {
                    val name = "ru.vk.store.provider.review.ReviewProvider"
                    // Uses an in-process implementation if the binder offers one for this
                    // descriptor, otherwise wraps the binder in a proxy. A null binder leaves
                    // iInterface null, so the cast below throws and control goes to the catch.
                    val iInterface = p1?.let { binder ->
                        binder.queryLocalInterface(name) as? ReviewProviderInterface
                            ?: ReviewProviderProxy(binder)
                    }

                    val callback = ProviderCallback(this, 0.toByte())
                    val bundle = (this.payload as ReviewInfo).toBundle()

                    (iInterface as ReviewProviderProxy).launchReview(
                        bundle, applicationId, callback
                    )

                } catch (e: Exception) {

                    // An exception without a message is reported as a ReviewError with empty text,
                    // after which the connection unbinds.
                    onError.invoke(
                        ReviewError(
                            e.message
                                ?: ""
                        )
                    )
                    ServiceBindingUtils.unbind(context as Context, this)

                }
            }
            else -> {
                onError as ServiceUnbindAction
                try {
                    val name = "ru.vk.store.provider.analytics.AnalyticsProvider"
                    // Same lookup as the review branch, but the fallback proxy receives the binder
                    // through its remote property.
                    val iInterface = p1?.let { binder ->
                        binder.queryLocalInterface(name) as? RemoteServiceInterface
                            ?: AnalyticsProviderProxy().also { it.remote = binder }
                    }
                    val callback = ProviderCallback(this)
                    val eventName = context as String
                    val bundle = BundleMapper.toBundle(payload as Map<String?, Any?>)
                    (iInterface as AnalyticsProviderProxy).sendEvent(
                        applicationId,
                        eventName,
                        bundle,
                        callback
                    )
                } catch (e: Exception) {
                    onError.invoke(
                        ReviewError(
                            e.message
                                ?: ""
                        )
                    )
                }
            }
        }

    }

    /**
     * Both kinds report a disconnect as a ReviewError with a fixed message; only the review kind
     * unbinds here.
     */
    override fun onServiceDisconnected(p0: ComponentName?) {

        when (this.kind) {
            1 -> {
                onError as ReviewRequestCallback
                onError.invoke(ReviewError("onServiceDisconnected"))
                ServiceBindingUtils.unbind(context as Context, this)

            }
            else -> {
                onError as ServiceUnbindAction
                onError.invoke(ReviewError("onServiceDisconnected"))

            }
        }

    }

}
