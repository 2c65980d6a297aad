/*
 * Passes each OrderDeliveryView call to the shared run helper with the method's name as the
 * command tag and a Moxy strategy. refreshOrderParams, openLink, openPhoneBook and
 * closeDeliveryDialog run once on the views attached at that moment. Every other call keeps only
 * its newest command per tag for replay.
 */
package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for OrderDeliveryView: each call is queued as a command under its strategy and
 * forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class OrderDeliveryViewState : CommandViewState<OrderDeliveryView>(), OrderDeliveryView {
    override fun showItems(items: List<OrderDeliveryItem>) =
        run("showItems", AddToEndSingleTagStrategy::class.java) { it.showItems(items) }

    override fun showPrice(price: String) =
        run("showPrice", AddToEndSingleTagStrategy::class.java) { it.showPrice(price) }

    /**
     * hidePrice and showPrice carry different tags, so both stay queued. Each call moves its own
     * tag to the end, so the one called last replays last and wins: showPrice then hidePrice
     * leaves the price hidden on re-attach.
     */
    override fun hidePrice() =
        run("hidePrice", AddToEndSingleTagStrategy::class.java) { it.hidePrice() }

    /**
     * The text resource and the enabled flag travel in one command, so replay restores both
     * together.
     */
    override fun setConfirmButton(textRes: Int, enabled: Boolean) =
        run("setConfirmButton", AddToEndSingleTagStrategy::class.java) { it.setConfirmButton(textRes, enabled) }

    override fun setSwitchChecked(checked: Boolean) =
        run("setSwitchChecked", AddToEndSingleTagStrategy::class.java) { it.setSwitchChecked(checked) }

    override fun setSwitchEnabled(enabled: Boolean) =
        run("setSwitchEnabled", AddToEndSingleTagStrategy::class.java) { it.setSwitchEnabled(enabled) }

    override fun setDoorToDoorVisible(visible: Boolean) =
        run("setDoorToDoorVisible", AddToEndSingleTagStrategy::class.java) { it.setDoorToDoorVisible(visible) }

    override fun refreshOrderParams() =
        run("refreshOrderParams", OneExecutionStateStrategy::class.java) { it.refreshOrderParams() }

    override fun openLink() =
        run("openLink", OneExecutionStateStrategy::class.java) { it.openLink() }

    override fun openPhoneBook() =
        run("openPhoneBook", OneExecutionStateStrategy::class.java) { it.openPhoneBook() }

    override fun setProgressVisible(visible: Boolean) =
        run("setProgressVisible", AddToEndSingleTagStrategy::class.java) { it.setProgressVisible(visible) }

    override fun closeDeliveryDialog() =
        run("closeDeliveryDialog", OneExecutionStateStrategy::class.java) { it.closeDeliveryDialog() }
}
