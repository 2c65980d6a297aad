/*
 * Implements setValue so that it always throws: NullPointerException when the first argument is
 * null, after the second is cast to ValueSink, and ClassCastException otherwise. A static
 * initializer passes ModelMarker.class and a ParamCodec through nested withEntry and tag calls,
 * with tags 2, 3 and 4 from innermost outward, into EntryBuilder.build.
 */
package unnamed;

public final class NullSafeSetter implements ObjectAdapter2 {
    public static final NullSafeSetter INSTANCE = new NullSafeSetter();

    static {
        Class<ModelMarker> markerClass = ModelMarker.class;
        EntryBuilder.build(
                CommonUtils.withEntry(markerClass,
                        EntryBuilder.tag(
                                CommonUtils.withEntry(markerClass,
                                        EntryBuilder.tag(
                                                CommonUtils.withEntry(markerClass,
                                                        EntryBuilder.tag(
                                                                CommonUtils.withEntry(markerClass, new ParamCodec(1)),
                                                                2)),
                                                3)),
                                4)));
    }

    @Override
    public final void setValue(Object first, Object second) {
        if (first == null) {
            // If second is not a ValueSink, this cast throws ClassCastException before the
            // NullPointerException is reached.
            ValueSink sink = (ValueSink) second;
            throw new NullPointerException();
        }
        throw new ClassCastException();
    }
}
