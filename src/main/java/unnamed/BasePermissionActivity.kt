package unnamed

/** The activity base that asks for permissions with a result callback (requestPermissions(callback, vararg)). */
typealias BasePermissionActivity = BaseActivity
