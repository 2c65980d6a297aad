/*
 * Singleton adapter whose static initializer builds a ProtoTag descriptor from ProtoTagValue(1),
 * nesting withProperty and withTag with tags 2 and 3. Its apply never returns normally.
 */
package unnamed;

public final class ProtoTagInitializer implements ObjectAdapter2 {
  public static final ProtoTagInitializer INSTANCE = new ProtoTagInitializer();

  static {
    Class<ProtoTag> firstTag = ProtoTag.class;
    Class<ProtoTag> secondTag = ProtoTag.class;
    DescriptorUtils.build(CommonUtils.withProperty(ProtoTag.class,
        DescriptorUtils.withTag(CommonUtils.withProperty(secondTag,
            DescriptorUtils.withTag(CommonUtils.withProperty(firstTag, new ProtoTagValue(1)), 2)), 3)));
  }

  // A null input throws NullPointerException, any other input ClassCastException.
  @Override
  public final void apply(Object input, Object output) {
    if (input == null) {
      // A non-null output that is not an EncoderContext throws ClassCastException here instead of
      // NullPointerException.
      EncoderContext context = (EncoderContext) output;
      throw null;
    }
    throw new ClassCastException();
  }
}
