/*
 * Holds five shared instances in static fields, created once during class initialization. Being
 * abstract, the class cannot be instantiated directly.
 */
package unnamed;

public abstract class ConstantsHolder {

    public static final MultiCodec MULTI_CODEC = new MultiCodec(21);
    public static final DelayedAction DELAYED_ACTION = new DelayedAction(1);
    public static final AppModule APP_MODULE = new AppModule(21);
    public static final EncoderFactory ENCODER_FACTORY = new EncoderFactory(21);
    public static final CompositeHandler COMPOSITE_HANDLER = new CompositeHandler(21);
}
