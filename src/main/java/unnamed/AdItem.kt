package unnamed

/**
 * One page of the ads dialog: the ad's id, under which it is marked as shown, and its label.
 */
data class AdItem(
    val id: String,
    val title: String,
)
