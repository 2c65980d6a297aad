/*
 * Moxy command shared by several map and tariff views. commandType decides which view interface
 * and method apply calls, along with the command's tag and state strategy. For example,
 * commandType 4 gets the tag setResultAndClose and OneExecutionStateStrategy, and apply calls
 * MapResultView.setResultAndClose with the argument list.
 */
package unnamed;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategy;

public final class MapViewCommand extends ViewCommand {
    public final int commandType;
    public final List arguments;

    public MapViewCommand(int commandType, List arguments) {
        // The tag and strategy come from static helpers because the super constructor call must be
        // the first statement.
        super(tagFor(commandType), strategyFor(commandType));
        this.commandType = commandType;
        this.arguments = arguments;
    }

    @Override
    public final void apply(MvpView view) {
        // The cast must match the view the command is applied to; a commandType meant for another
        // view interface fails with ClassCastException.
        switch (commandType) {
            case 0: ((RadarScreenView) view).addRouteMarkers(arguments); break;
            case 1: ((RadarScreenView) view).updateRouteLocs(arguments); break;
            case 2: ((RadarScreenView) view).setRoutePoints(arguments); break;
            case 3: ((RadarScreenView) view).showRouteMarkers(arguments); break;
            case 4: ((MapResultView) view).setResultAndClose(arguments); break;
            case 5: ((ListMvpView) view).showItems(arguments); break;
            case 6: ((OptionView) view).showTariffs(arguments); break;
            // Reached for 7 and for any value not listed above.
            default: ((OptionCompatibilityView) view).setTariffs(arguments); break;
        }
    }

    /**
     * Types 6 and 7 share the setTariffs tag even though they target OptionView and
     * OptionCompatibilityView. Type 0 and any unlisted type get map_add_route_markers.
     */
    private static String tagFor(int commandType) {
        switch (commandType) {
            case 1: return "RadarView_map_zoom";
            case 2: return "map_zoom_set_route_points";
            case 3: return "RadarView_route";
            case 4: return "setResultAndClose";
            case 5: return "set_data";
            case 6: return "setTariffs";
            case 7: return "setTariffs";
            default: return "map_add_route_markers";
        }
    }

    /**
     * Only types 1 and 3 use tag-based replacement and type 4 runs once; every other type uses
     * AddToEndSingleStrategy.
     */
    private static Class<? extends StateStrategy> strategyFor(int commandType) {
        switch (commandType) {
            case 1: return AddToEndSingleTagStrategy.class;
            case 2: return AddToEndSingleStrategy.class;
            case 3: return AddToEndSingleTagStrategy.class;
            case 4: return OneExecutionStateStrategy.class;
            case 5: return AddToEndSingleStrategy.class;
            case 6: return AddToEndSingleStrategy.class;
            case 7: return AddToEndSingleStrategy.class;
            default: return AddToEndSingleStrategy.class;
        }
    }
}
