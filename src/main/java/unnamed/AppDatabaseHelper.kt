/*
 * Subclasses BaseDataWrapper under a fixed name and holds one GatewayInfo built on itself.
 */
package unnamed

import android.content.Context

class AppDatabaseHelper(context: Context) : BaseDataWrapper(context, "tgforpr0") {
  val orderStore = GatewayInfo(this, "or")
}
