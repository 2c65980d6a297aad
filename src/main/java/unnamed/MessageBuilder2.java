/*
 * A builder for a protobuf-style message that edits a mutable instance created from the default
 * instance. buildPartial freezes that instance through its cached Schema and sets dirty. After
 * that, ensureMutable copies the frozen fields into a fresh instance before anything else changes
 * it. build adds an isInitialized check.
 */
package unnamed;

public abstract class MessageBuilder2 implements Cloneable {
  public final MessageBase defaultInstance;
  public MessageBase instance;
  /**
   * True once instance has been made immutable and returned. ensureMutable must run before further
   * writes.
   */
  public boolean dirty;

  public MessageBuilder2(final MessageBase defaultInstance) {
    this.defaultInstance = defaultInstance;
    // 4 yields a new mutable message instance
    instance = (MessageBase) defaultInstance.newInstance(4);
    dirty = false;
  }

  /**
   * Freezes this builder's instance and merges it into the new builder's own fresh instance. The
   * clone can then be edited while this builder stays frozen until its next ensureMutable.
   */
  @Override public final Object clone() {
    // 5 yields a new builder
    MessageBuilder2 builder = (MessageBuilder2) defaultInstance.newInstance(5);
    MessageBase instancePartial = buildPartial();
    builder.ensureMutable();
    copyFields(builder.instance, instancePartial);
    return builder;
  }

  /** Merges the fields of {@code source} into {@code target} through its schema. */
  public static void copyFields(final MessageBase target, final MessageBase source) {
    SchemaCache protobufSchema = SchemaCache.INSTANCE;
    protobufSchema.getClass();
    Schema schema = protobufSchema.schemaFor(target.getClass());
    schema.mergeFrom(target, source);
  }

  public final MessageBase build() {
    MessageBase partial = buildPartial();
    if (!partial.isInitialized()) {
      throw new CompositeException(9);
    } else return partial;
  }

  public final MessageBase buildPartial() {
    // Repeated calls return the same frozen instance without running makeImmutable again.
    if (dirty) return instance;
    MessageBase message = instance;
    message.getClass();
    SchemaCache protobufSchema = SchemaCache.INSTANCE;
    protobufSchema.getClass();
    final Schema schema = protobufSchema.schemaFor(message.getClass());
    schema.makeImmutable(message);
    dirty = true;
    return instance;
  }

  public final void ensureMutable() {
    // Does nothing while the instance is still mutable, so it is cheap to call before every write.
    if (dirty) {
      MessageBase message = (MessageBase) instance.newInstance(4);
      MessageBuilder2.copyFields(message, instance);
      instance = message;
      dirty = false;
    }
  }
}
