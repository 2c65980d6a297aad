/*
 * Task holding two Transformation2 values; execute wraps the observer and this task in a
 * ResponseHandler3 with argument 2 and hands it to the inherited scheduler.
 */
package unnamed;

public final class SubscribeTask extends AbstractTask {
   public final Transformation2 primary;
   public final Transformation2 secondary;

   public SubscribeTask(Yl0 source, Transformation2 primary, Transformation2 secondary) {
      super(source);
      this.primary = primary;
      this.secondary = secondary;
   }

   @Override
   public final void execute(pm0 observer) {
      ResponseHandler3 handler = new ResponseHandler3(observer, this, 2);
      this.scheduler.b(handler);
   }
}
