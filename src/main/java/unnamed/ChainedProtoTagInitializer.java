/*
 * Singleton adapter whose static initializer builds a ProtoTag descriptor six levels deep,
 * alternating withProperty and withTag around an initial ProtoTagValue(1). Its apply never returns
 * normally.
 */
package unnamed;

public final class ChainedProtoTagInitializer implements ObjectAdapter2 {
  public static final ChainedProtoTagInitializer INSTANCE = new ChainedProtoTagInitializer();

  static {
    Class<ProtoTag> firstTag = ProtoTag.class;
    Class<ProtoTag> secondTag = ProtoTag.class;
    Class<ProtoTag> thirdTag = ProtoTag.class;
    Class<ProtoTag> fourthTag = ProtoTag.class;
    Class<ProtoTag> fifthTag = ProtoTag.class;
    // Read from the innermost call outward: ProtoTagValue(1) gets the firstTag property, then tag
    // 2, then secondTag and tag 3, and so on up to tag 6 and the outer ProtoTag.class property.
    DescriptorUtils.build(CommonUtils.withProperty(ProtoTag.class,
        DescriptorUtils.withTag(CommonUtils.withProperty(fifthTag,
        DescriptorUtils.withTag(CommonUtils.withProperty(fourthTag,
        DescriptorUtils.withTag(CommonUtils.withProperty(thirdTag,
        DescriptorUtils.withTag(CommonUtils.withProperty(secondTag,
        DescriptorUtils.withTag(CommonUtils.withProperty(firstTag, new ProtoTagValue(1)), 2)), 3)), 4)), 5)), 6)));
  }

  // A null input throws NullPointerException, any other input ClassCastException.
  @Override
  public final void apply(Object input, Object output) {
    if (input == null) {
      // A non-null output that is not an EncoderContext fails this cast first, so it throws
      // ClassCastException instead.
      EncoderContext context = (EncoderContext) output;
      throw null;
    }
    throw new ClassCastException();
  }
}
