package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Moxy view command for a two-String call; kind 6 is OrderOptionsView.showTwoStrings (the passenger's phone and name). */
public final class StringPairViewCommand extends ViewCommand {
    public final String first;
    public final String second;
    public final int kind;

    public StringPairViewCommand(final String first, final String second, final int kind) {
        super("showTwoStrings", AddToEndSingleStrategy.class);
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void apply(MvpView mvpView) {
        ((OrderOptionsView) mvpView).showTwoStrings(first, second);
    }
}
