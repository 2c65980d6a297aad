// Stand-in for Firebase Performance's session manager (com.google.firebase.perf.session.SessionManager): keeps the app context and the current session; collects nothing.
package com.google.firebase.perf.session

import android.content.Context

class SessionManager {

    var applicationContext: Context? = null
        private set
    var session: Any? = null
        private set

    /** Called once the app context is known, with the session then current. */
    fun start(context: Context, session: Any?) {
        applicationContext = context.applicationContext ?: context
        this.session = session
    }
}
