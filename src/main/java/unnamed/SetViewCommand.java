package unnamed;

import java.util.Set;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Moxy view command for a Set call; kind 1 is OrderOptionsView.setSelectedIds (the conflicting options dialog). */
public final class SetViewCommand extends ViewCommand {
    public final Set ids;
    public final int kind;

    public SetViewCommand(final Set ids, final int kind) {
        super("setSelectedIds", OneExecutionStateStrategy.class);
        this.ids = ids;
        this.kind = kind;
    }

    @Override
    public final void apply(MvpView mvpView) {
        ((OrderOptionsView) mvpView).setSelectedIds(ids);
    }
}
