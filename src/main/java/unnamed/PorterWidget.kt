package unnamed

/**
 * What a tap on a pickup movers card does, kept on the card as its R.id.TAG_MOVERS_ITEM tag: the
 * movers icon opens the movers page, the porter count of a chosen row opens the count dialog.
 */
object PorterWidget {
    object ExpandableIconItem

    data class PorterWidgetItem(val count: Int)
}
