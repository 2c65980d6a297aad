/*
 * Wraps one list-carrying call to a view as a Moxy view command, where the integer commandType
 * picks which of 30 view methods apply calls, which tag the command gets and which replay strategy
 * governs it. The constructor resolves tag and strategy once through two static lookups; apply
 * later casts the view and hands it the stored list.
 */
package unnamed;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class ListViewCommand extends ViewCommand {
    /**
     * Read by apply; the tag and strategy were fixed from the same value in the constructor and do
     * not change afterwards.
     */
    public final int commandType;
    /**
     * Handed unchanged to the view method; the command keeps only this reference.
     */
    public final List items;

    public ListViewCommand(int commandType, List items) {
        // Tag and strategy come from static helpers fed the argument, since no field can be set
        // before super runs.
        super(getTag(commandType), getStrategy(commandType));
        this.commandType = commandType;
        this.items = items;
    }

    @Override // moxy.viewstate.ViewCommand
    public final void apply(MvpView view) {
        // Each case casts to the interface owning the target method, so applying a command to a
        // view of another type throws ClassCastException; types 11 and 12 share MainTypesAutoView
        // and 13 to 17 share MainView.
        switch (commandType) {
            case 0: ((AuctionOrdersView) view).setOrders(items); break;
            case 1: ((DataView) view).setData(items); break;
            case 2: ((OffersView) view).setOffers(items); break;
            case 3: ((PresenterView) view).showMessageAction(items); break;
            case 4: ((DiscountCardsView) view).setData(items); break;
            case 5: ((FastestTariffView) view).showItems(items); break;
            case 6: ((FavoriteAddressesView) view).setAddresses(items); break;
            case 7: ((TemplatesView) view).setTemplates(items); break;
            case 8: ((FindCityView) view).setData(items); break;
            case 9: ((AuctionFragmentView) view).setListItems(items); break;
            case 10: ((OrderDetailsView) view).setListItems(items); break;
            case 11: ((MainTypesAutoView) view).setPossibleAddresses(items); break;
            case 12: ((MainTypesAutoView) view).setPages(items); break;
            case 13: ((MainView) view).setRestrictedZones(items); break;
            case 14: ((MainView) view).setMapKistochkiLocations(items); break;
            case 15: ((MainView) view).setMapRoute(items); break;
            case 16: ((MainView) view).requestPermissionsAccess(items); break;
            case 17: ((MainView) view).showActions(items); break;
            case 18: ((OrderDeliveryView) view).setItems(items); break;
            case 19: ((OrderScreenView) view).showItems(items); break;
            case 20: ((ItemListView) view).setItems(items); break;
            case 21: ((NoPaymentsView) view).setQuestions(items); break;
            case 22: ((OrderTemplateView) view).setAddresses(items); break;
            case 23: ((OrdersHistoryView) view).setOrders(items); break;
            case 24: ((CardDeleteView) view).setCardsList(items); break;
            case 25: ((CardManageView) view).setCardsList(items); break;
            case 26: ((DeleteErrorView) view).setData(items); break;
            case 27: ((CurrencyView) view).setCurrenciesData(items); break;
            case 28: ((MapView4) view).setData(items); break;
            // Type 29 lands here, as does any value not matched above.
            default: ((RestrictedZonesView) view).drawRestrictedZones(items); break;
        }
    }

    /**
     * Several types share a tag: 1, 4, 8, 26 and 28 all map to set_data, and 9 and 10 to
     * setListItems; type 0 and any value outside 1 to 29 fall to set_orders.
     */
    private static String getTag(int i) {
        switch (i) {
            case 29: return "drawRestrictedZones";
            case 28: return "set_data";
            case 27: return "set_currencies_data";
            case 26: return "set_data";
            case 25: return "PaymentSettingsCardsView_cards_list";
            case 24: return "PaymentSettingsBusinessView_cards_list";
            case 23: return "setOrders";
            case 22: return "setAddresses";
            case 21: return "set_questions";
            case 20: return "set_items";
            case 19: return "launchRouteEditor";
            case 18: return "setItems";
            case 17: return "show_actions";
            case 16: return "request_permissions_access";
            case 15: return "MainActivityView_map_route";
            case 14: return "MainActivityView_map_kistochki_locs";
            case 13: return "MainActivityView_RestrictedZones";
            case 12: return "setPages";
            case 11: return "MainTypesAutoView_possible_addresses";
            case 10: return "setListItems";
            case 9: return "setListItems";
            case 8: return "set_data";
            case 7: return "set_templates";
            case 6: return "set_addresses";
            case 5: return "setCards";
            case 4: return "set_data";
            case 3: return "show_message_action";
            case 2: return "set_offers";
            case 1: return "set_data";
            default: return "set_orders";
        }
    }

    /**
     * SkipStrategy (3, 19) drops the command when no view is attached. OneExecutionStateStrategy
     * (16, 17) applies it once and never replays it. AddToEndSingleTagStrategy (11-15, 24, 25)
     * replaces an earlier command with the same tag. AddToEndSingleStrategy keeps only the latest
     * command of this class.
     */
    private static Class getStrategy(int i) {
        if (i == 19 || i == 3) return SkipStrategy.class;
        if (i == 17 || i == 16) return OneExecutionStateStrategy.class;
        // Example: type 14 gets tag MainActivityView_map_kistochki_locs, so a new type 14 command
        // replaces the pending one while types 13 and 15, with their own tags, stay in the view
        // state.
        if (i == 11 || i == 12 || i == 13 || i == 14 || i == 15 || i == 24 || i == 25) return AddToEndSingleTagStrategy.class;
        // Every type not listed above, such as 0 or 20, ends here.
        return AddToEndSingleStrategy.class;
    }
}
