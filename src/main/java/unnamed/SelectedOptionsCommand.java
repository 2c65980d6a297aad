/*
 * Carries one setSelectedOptions call through Moxy's view state; apply passes the stored options
 * to an OrderOptionsView, and OneExecutionStateStrategy runs it once instead of replaying it.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/** Moxy view command for OrderOptionsView.setSelectedOptions (the sheet's result). */
public final class SelectedOptionsCommand extends ViewCommand {
    public final SelectedOptions options;

    public SelectedOptionsCommand(final SelectedOptions options) {
        super("setSelectedOptions", OneExecutionStateStrategy.class);
        this.options = options;
    }

    /**
     * The cast throws ClassCastException if the attached view is not an OrderOptionsView.
     */
    @Override
    public final void apply(MvpView mvpView) {
        ((OrderOptionsView) mvpView).setSelectedOptions(options);
    }
}
