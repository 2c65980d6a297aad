package unnamed

import ru.seltetia.cydera.ui.view.main.ActiveOrdersShortcutView

/** Refreshes the shortcut view whenever a new list of active orders arrives. */
class ShortcutViewUpdater(private val shortcutView: ActiveOrdersShortcutView) {
    operator fun invoke(orders: List<*>) {
        // The list contents are ignored; only its arrival triggers the refresh.
        shortcutView.updateCountVisibility()
    }
}
