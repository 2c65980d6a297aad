package unnamed

import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.cydera.ui.screens.favorite.FavoriteTemplatesPresenter

fun FavoriteTemplatesPresenter.retry(template: FavoriteOrder) {
    presenterScope.launch {
        retryOrderFromTemplateWorker.retryOrderFromTemplate(template, true)
        // Closes only after the retry call returns, inside the presenter's scope.
        viewState.close()
    }
}
