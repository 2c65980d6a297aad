/*
 * Dispatches clicks from the favorite-templates screen on an action code fixed at construction: 0
 * handles a tap on a list row, 1 handles the message box, and any other code treats its argument
 * as a menu index applied to the template at fragment.selected. Each branch looks the template up
 * with getOrNull, so a stale position or index does nothing instead of throwing. Suspending work
 * starts in the presenter's presenterScope through CoroutineLauncher.
 */
package unnamed

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import moxy.presenterScope
import ru.seltetia.cydera.ui.screens.favorite.FavoriteTemplatesFragment
import ru.seltetia.cydera.ui.screens.favorite.add.OrderTemplateActivity

class FavoriteTemplatesClickHandler(
    private val fragment: FavoriteTemplatesFragment,
    private val action: Int
) : Function1<Any, Unit> {
    override fun invoke(v: Any) {
        when (this.action) {
            0 -> {
                val view = v as View
                // A view with no adapter position gives a negative value, and a missing binding or
                // recycler view falls back to -1, so the check below skips both.
                val itemPosition = fragment.binding?.recyclerView?.getChildAdapterPosition(view) ?: -1
                if (itemPosition >= 0) {
                    val presenter = fragment.presenter

                    val template = presenter.templates.getOrNull(itemPosition)
                    if(template != null) {
                        CoroutineLauncher.launch(presenter.presenterScope, null, null, CloseTemplatesSuspendLambda(presenter, template), 3)
                    }
                }
            }
            1 -> {
                // In the empty state the click opens OrderTemplateActivity for a result under
                // request code 1123; in any other state it reloads the templates.
                if (fragment.binding?.messageBox?.current_state == "STATE_EMPTY") {
                    fragment.context?.let { ctx ->
                        fragment.startActivityForResult(Intent(ctx, OrderTemplateActivity::class.java), 1123)
                    }
                } else {
                    fragment.presenter.loadTemplates()
                }
            }
            else -> when (v as Int) {
                // Indexes 0 and 1 launch different suspend lambdas on the same selected template,
                // while 2 opens it through the view state without starting a coroutine.
                0 -> {
                    val presenter = fragment.presenter
                    val counter = fragment.selected
                    val template = presenter.templates.getOrNull(counter)
                    if(template != null) {
                        CoroutineLauncher.launch(presenter.presenterScope, null, null, CloseTemplatesSuspendLambda(presenter, template), 3)
                    }
                }
                1 -> {
                    val presenter = fragment.presenter
                    val counter = fragment.selected
                    val template = presenter.templates.getOrNull(counter)
                    if(template != null) {
                        CoroutineLauncher.launch(presenter.presenterScope, null, null, FavoriteTemplatesRetryLambda(presenter, template), 3)
                    }
                }
                2 -> {
                    val presenter = fragment.presenter
                    val counter = fragment.selected
                    val template = presenter.templates.getOrNull(counter)
                    if (template != null) {
                        presenter.viewState.openOrderTemplate(template)
                    }
                }
                3 -> {
                    val presenter = fragment.presenter
                    val counter = fragment.selected
                    // A template with a null or empty id is skipped.
                    val templateId = presenter.templates.getOrNull(counter)?.id
                    if (templateId != null && templateId.isNotEmpty()) {
                        val refreshJob = presenter.refreshJob
                        // The new job is stored in refreshJob, so while it or an earlier job is
                        // still active, further presses start nothing.
                        if (refreshJob == null || !refreshJob.isActive) {
                            presenter.refreshJob = CoroutineLauncher.launch(presenter.presenterScope, null, null, FavoriteTemplateDeleteAction(presenter, templateId), 3)
                        }
                    }
                }
            }
        }
    }
}
