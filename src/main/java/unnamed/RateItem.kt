package unnamed

/**
 * A row of the order rating list: a yes/no question (RateTypeItem, ToggleItem), or a line of text
 * (TextContent, TextPayload). RateItemsAdapter picks the row layout by the subclass.
 */
sealed class RateItem
