package unnamed

import ru.seltetia.cydera.GfApplication
import ru.seltetia.cydera.ui.screens.auth.BaseAuthPresenter

suspend fun BaseAuthPresenterLoadLambda(presenter: BaseAuthPresenter) {
    val context = GfApplication.Companion.getAppContext()

    // Stores whatever DeviceIdentity.resolveId returns for the app context as the saved phone.
    presenter.savedPhone = DeviceIdentity.resolveId(context)
}
