package unnamed

/** A discount card as the profile's discount block shows it: its percent, e.g. "5%". */
fun formatCard(card: Card): String = card.discount.toString() + "%"
