/*
 * Builds ProxyParams messages by editing a working instance that starts as a fresh copy of an
 * immutable default. buildPartial freezes the working instance through its schema and returns it.
 * ensureMutable then replaces a frozen instance with a new copy merged from it, so later edits
 * never touch a message already handed out. clone gives a new builder the frozen instance, and
 * buildChecked throws MessageNotInitializedException unless the built message passes
 * isInitialized.
 */
package unnamed;

public abstract class MessageBuilder implements Cloneable {
    public final ProxyParams defaultInstance;
    public ProxyParams instance;

    public MessageBuilder(ProxyParams defaultInstance) {
        this.defaultInstance = defaultInstance;
        if (defaultInstance.isMutable()) {
            throw new IllegalArgumentException("Default instance must be immutable.");
        }
        instance = defaultInstance.newInstance();
    }

    public static void mergeInto(Object source, Object from) {
        SchemaRegistry.INSTANCE.schemaFor(source.getClass()).mergeFrom(source, from);
    }

    @Override
    public final Object clone() {
        MessageBuilder abstractMessageBuilder =
                (MessageBuilder) defaultInstance.invoke(5);
        abstractMessageBuilder.instance = buildPartial();
        return abstractMessageBuilder;
    }

    public final ProxyParams buildChecked() {
        ProxyParams builtMessage = buildPartial();
        if (ProxyParams.isInitialized(builtMessage, true)) {
            return builtMessage;
        } else {
            throw new MessageNotInitializedException();
        }
    }

    public final ProxyParams buildPartial() {
        // Calling buildPartial again on an already frozen instance returns that same object
        // unchanged.
        if (!instance.isMutable()) {
            return instance;
        }
        ProxyParams current = instance;
        SchemaRegistry.INSTANCE.schemaFor(current.getClass()).makeImmutable(current);
        current.markImmutable();
        return instance;
    }

    public final void ensureMutable() {
        if (!instance.isMutable()) {
            ProxyParams newInstance = defaultInstance.newInstance();
            mergeInto(newInstance, instance);
            instance = newInstance;
        }
    }
}
