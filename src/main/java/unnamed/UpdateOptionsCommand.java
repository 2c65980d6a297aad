/*
 * Holds the arguments of one updateOptions call so Moxy can replay it to OrderOptionsView; apply
 * casts the view and passes the four values back in the order the constructor took them.
 */
package unnamed;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Moxy view command for OrderOptionsView.updateOptions (the options list). */
public final class UpdateOptionsCommand extends ViewCommand {
    public final List options;
    public final boolean first;
    public final int count;
    public final boolean second;

    public UpdateOptionsCommand(final List options, final boolean first, final int count, final boolean second) {
        // AddToEndSingleStrategy keeps only the newest of these commands for views that attach
        // later.
        super("updateOptions", AddToEndSingleStrategy.class);
        this.options = options;
        this.first = first;
        this.count = count;
        this.second = second;
    }

    @Override
    public final void apply(MvpView mvpView) {
        ((OrderOptionsView) mvpView).updateOptions(options, first, count, second);
    }
}
