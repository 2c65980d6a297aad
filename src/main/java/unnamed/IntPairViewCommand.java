package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Moxy view command for a two-int call; kind 3 is OrderOptionsView.setIntPair (the count limit dialog). */
public final class IntPairViewCommand extends ViewCommand {
    public final int first;
    public final int second;
    public final int kind;

    public IntPairViewCommand(final int first, final int second, final int kind) {
        super("setIntPair", OneExecutionStateStrategy.class);
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void apply(MvpView mvpView) {
        ((OrderOptionsView) mvpView).setIntPair(first, second);
    }
}
