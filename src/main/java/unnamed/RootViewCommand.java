/*
 * Chat message view holder that passes its adapter, binding and int to the superclass unchanged.
 */
package unnamed;

import androidx.viewbinding.ViewBinding;

public final class RootViewCommand extends ChatMessageViewHolder {
    public RootViewCommand(ChatMessagesAdapter d, ViewBinding binding, int i) {
        super(d, binding, i);
    }
}
