/*
 * A BaseHelper that also observes a lifecycle; its create, start, resume, pause and stop callbacks
 * are left empty, so those events cause no work here.
 */
package ru.seltetia.cydera.common.utils

import unnamed.BaseHelper
import unnamed.DefaultLifecycleObserver
import unnamed.LifecycleOwner

class SoftKeyboard : BaseHelper(), DefaultLifecycleObserver {

    override fun onDestroy(owner: LifecycleOwner) {
        throw NullPointerException()
    }

    override fun onPause(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {}

    override fun onStart(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {}

    override fun onCreate(owner: LifecycleOwner) {}
}
