/*
 * Moxy command tagged showDriverPassportDataDialog with the one-execution strategy that hands a
 * PassportData to the view. Kind 0 calls showCart on an OrderScreenView, and any other kind calls
 * showPassportData on a RadarScreenView.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public final class PassportDataDialogCommand extends ViewCommand {

    public final int kind;
    public final PassportData argument;

    public PassportDataDialogCommand(PassportData param, int kind) {
        super("showDriverPassportDataDialog", OneExecutionStateStrategy.class);
        this.kind = kind;
        this.argument = param;
    }

    @Override
    public final void apply(MvpView mvpView) {
        switch (kind) {
            case 0: ((OrderScreenView) mvpView).showCart(argument); break;
            default: ((RadarScreenView) mvpView).showPassportData(argument); break;
        }
    }
}
