// Stand-in for TrueTime for Android's syncer (com.instacart.truetime.time.TrueTimeImpl, not served by
// the registry): it never reaches an NTP server, so it never has the time and nowSafely() is the
// device clock.
package com.instacart.truetime.time

import java.util.Date
import kotlinx.coroutines.Job

class TrueTimeImpl(val params: TrueTimeParameters = TrueTimeParameters.Builder().buildParams()) {

    /** The library's background sync loop; the stand-in has nothing to sync, so the job is done. */
    fun sync(): Job = Job().apply { complete() }

    fun hasTheTime(): Boolean = false

    /** The true time once synced, else the device clock. */
    fun nowSafely(): Date = Date()
}
