package unnamed

/** The app's base activity, under the name the permission helper and its dialogs give it. */
typealias ActivityContext = BaseActivity
