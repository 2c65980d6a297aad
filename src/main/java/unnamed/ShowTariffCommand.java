/*
 * Moxy command that delivers a tariff to one of four view interfaces; the int type chooses the
 * tag, the strategy and the target method.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;
import moxy.viewstate.strategy.StateStrategy;

public final class ShowTariffCommand extends ViewCommand {
    // Selects both the command tag and the view interface the command is applied to
    public final int type;
    public final Tariff tariff;

    public ShowTariffCommand(Tariff tariff, int type) {
        // Static helpers compute the tag and strategy because nothing may run before the super
        // call. For example, type 3 gives showTariffUnavailableError with
        // OneExecutionStateStrategy, and type 1 gives showTariffDetails with SkipStrategy.
        super(tagFor(type), strategyFor(type));
        this.type = type;
        this.tariff = tariff;
    }

    private static String tagFor(int type) {
        switch (type) {
            case 1:
            case 2:
            case 4:
                return "showTariffDetails";
            case 3:
            case 5:
                return "showTariffUnavailableError";
            default:
                return "showOptionCompatibleWithTariff";
        }
    }

    private static Class<? extends StateStrategy> strategyFor(int type) {
        // SkipStrategy applies only to type 1, and every other type uses one-execution.
        return type == 1 ? SkipStrategy.class : OneExecutionStateStrategy.class;
    }

    @Override
    public final void apply(MvpView view) {
        // The cast must match the view the command was queued for, or it fails with
        // ClassCastException. Types above 4 go to TariffChoiceView.showTariffUnavailableError.
        switch (this.type) {
            case 0:
                ((OrderOptionsView) view).showTariffDetails(this.tariff);
                return;
            case 1:
                ((TariffDetailsView) view).showTariffDetails(this.tariff);
                return;
            case 2:
                ((TariffsView) view).showTariffDetails(this.tariff);
                return;
            case 3:
                ((TariffsView) view).showTariffUnavailableError(this.tariff);
                return;
            case 4:
                ((TariffChoiceView) view).showTariffDetails(this.tariff);
                return;
            default:
                ((TariffChoiceView) view).showTariffUnavailableError(this.tariff);
                return;
        }
    }
}
