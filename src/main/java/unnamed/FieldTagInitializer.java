/*
 * Singleton adapter whose static initializer builds a FieldTag descriptor from FieldTagValue(1),
 * nesting putProperty and putTag with tags 2 and 3. Its apply never returns normally.
 */
package unnamed;

public final class FieldTagInitializer implements ObjectAdapter2 {
  public static final FieldTagInitializer INSTANCE = new FieldTagInitializer();

  static {
    Class<FieldTag> firstTag = FieldTag.class;
    Class<FieldTag> secondTag = FieldTag.class;
    DescriptorUtils.build(DescriptorUtils.putProperty(FieldTag.class,
        DescriptorUtils.putTag(DescriptorUtils.putProperty(secondTag,
            DescriptorUtils.putTag(DescriptorUtils.putProperty(firstTag, new FieldTagValue(1)), 2)), 3)));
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
