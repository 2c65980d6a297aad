/*
 * Serves many bindings from one Provider class, choosing the binding by id. get() casts component
 * to the type its id expects, calls that object's get() for a dependency and wraps the result in a
 * new object on each call, so nothing is cached here. A component of the wrong type for the id
 * throws ClassCastException when get() runs, not at construction.
 */
package unnamed

import javax.inject.Provider

import android.app.Application
import android.content.Context
import tgf.core.chat.db.ChatDatabase
import tgf.core.last.addresses.data.db.LastAddressesDatabase

class ProviderFactory(component: Any, id: Int) : Provider<Any> {
    val id: Int = id
    val component: Any = component

    // The first argument is not kept; the provider becomes the component.
    constructor(unused: Any?, provider: Provider<*>, id: Int) : this(provider, id)

    public override fun get(): Any {
        // notificationDataRepository holds each branch's fetched dependency, whatever its type;
        // scopedRepositoryHolder is used only by the fallback branch.
        var notificationDataRepository: Any?
        var scopedRepositoryHolder: Any?
        when (this.id) {
            0 -> {
                notificationDataRepository = (component as ServiceFactory).get()
                return ZoneCitySearchScope(notificationDataRepository as ZoneCitySearchUseCase)
            }

            1 -> {
                notificationDataRepository = (component as ServiceFactory).get()
                return AccountResolver(notificationDataRepository as AuthRepository)
            }

            2 -> {
                notificationDataRepository = (component as ProviderFactory3).get()
                return ChatMessagesController(notificationDataRepository as ChatDatabase)
            }

            3 -> {
                notificationDataRepository = (component as ServiceFactory).get()
                return RatingsRepository(notificationDataRepository as FamilyApi)
            }

            4 -> {
                notificationDataRepository = (component as NotificationManagerHolder).get()
                return ScopedRepositoryHolder(notificationDataRepository as ProfileRepository)
            }

            5 -> {
                notificationDataRepository = (component as ServiceFactory).get()
                return MapLoaderImpl(notificationDataRepository as DriverInfoRepository)
            }

            6 -> {
                notificationDataRepository = (component as NotificationManagerHolder).get()
                return CoroutineRepository(notificationDataRepository as UserTripsApi)
            }

            // Id 7 returns the component itself, cast to Context, with no wrapping, so every call
            // yields the same object.
            7 -> {
                notificationDataRepository = component
                return notificationDataRepository as Context
            }

            8 -> {
                notificationDataRepository = (component as ProviderFactory3).get()
                return LastAddressesRepository(notificationDataRepository as LastAddressesDatabase)
            }

            9 -> {
                notificationDataRepository = (component as ServiceFactory).get()
                return CoroutineScopeHolder(notificationDataRepository as CardApi)
            }

            // Requires component to be a ProviderFactory whose own component is an Application;
            // otherwise a cast throws before ApplicationService is built with no arguments.
            10 -> {
                notificationDataRepository =
                    (((component as ProviderFactory).component) as Context) as Application
                return ApplicationService()
            }

            else -> {
                // Every id not matched above ends here with a ServiceFactoryProvider component,
                // including negative ids and ids above 10.
                scopedRepositoryHolder = (component as ServiceFactoryProvider).get()
                return RepositoryScope(scopedRepositoryHolder as NetworkObjectRequest)
            }
        }
    }
}
