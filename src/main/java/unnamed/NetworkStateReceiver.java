/*
 * Broadcast receiver that keeps the context it was built with and a listener field assigned later.
 */
package unnamed;

public final class NetworkStateReceiver extends BroadcastReceiverBase {
   public final AndroidContext context;
   public ReceiverListener receiver;

   public NetworkStateReceiver(AndroidContext context) {
      super(context);
      this.context = context;
   }
}
