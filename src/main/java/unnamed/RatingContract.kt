package unnamed

/**
 * The owner of the rating list: the adapter's listener that the rating rows (chips, yes/no rows)
 * report their changes to. RatingViewModel is the one implementation.
 */
interface RatingContract
