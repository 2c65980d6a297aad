package unnamed

/**
 * The content part of the order rating screen's state (OrderRateState.contentState): the list
 * while it loads, fails to load, or is loaded. RateOrderDialog.renderState shows each one.
 */
interface UiState
