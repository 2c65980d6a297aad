package unnamed

/** MainActivity builds the app's order notices (AppDialogs) under this name. */
typealias AppBarHelper = AppDialogs
