/*
 * MessageBuilder subclass that adds nothing and passes its ProxyParams straight to the superclass.
 */
package unnamed;

public final class TaskWrapper extends MessageBuilder {

	public TaskWrapper(ProxyParams args) {
		super(args);
	}
}
