package unnamed

/**
 * Marks a screen that shows its own loading progress. The screens implement it beside their Moxy
 * view; it declares nothing itself.
 */
interface ProgressView
