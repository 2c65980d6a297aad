/*
 * Message builder that only forwards its ProxyParams to the superclass constructor.
 */
package unnamed;

public final class ProxyCommand extends MessageBuilder {
    public ProxyCommand(final ProxyParams params) {
        super(params);
    }
}
