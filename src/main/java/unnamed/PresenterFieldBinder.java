/*
 * Lets Moxy create presenters and inject them into screens through a single class, with
 * presenterIndex selecting the screen type and the presenter type. Moxy calls providePresenter to
 * get a presenter and then bind to store it in the target's presenter field. Both methods switch
 * on the same index, so index 12, for instance, pairs MainActivity with MainPresenter in each. The
 * two switches must list the same index-to-type pairs, or bind will cast to the wrong types and
 * throw ClassCastException.
 */
package unnamed;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

import ru.seltetia.cydera.mvp.presenter.BlackListPresenter;
import ru.seltetia.cydera.mvp.presenter.BoostOrderPresenter;
import ru.seltetia.cydera.mvp.presenter.DiscountCardsPresenter;
import ru.seltetia.cydera.mvp.presenter.FastAddressesPresenter;
import ru.seltetia.cydera.mvp.presenter.FindCityPresenter;
import ru.seltetia.cydera.mvp.presenter.LoadingPresenter;
import ru.seltetia.cydera.mvp.presenter.OrderRatingPresenter;
import ru.seltetia.cydera.mvp.presenter.type_auto.OrderTypeAutoPresenter;
import ru.seltetia.cydera.mvp.presenter.type_auto.TypeAutoGFPagePresenter;
import ru.seltetia.cydera.mvp.presenter.type_auto.TypeAutoTFPagePresenter;
import ru.seltetia.cydera.ui.activities.DiscountCardsActivity;
import ru.seltetia.cydera.ui.activities.FindCityActivity;
import ru.seltetia.cydera.ui.activities.OrderRatingActivity;
import ru.seltetia.cydera.ui.activities.settings.BlackListActivity;
import ru.seltetia.cydera.ui.fragment.BoostOrderFragment;
import ru.seltetia.cydera.ui.fragment.FastAddressesFragment;
import ru.seltetia.cydera.ui.fragment.LoadingFragment;
import ru.seltetia.cydera.ui.screens.chat.ChatActivity;
import ru.seltetia.cydera.ui.screens.chat.ChatPresenter;
import ru.seltetia.cydera.ui.screens.delivery.OrderDeliveryFragment;
import ru.seltetia.cydera.ui.screens.delivery.OrderDeliveryPresenter;
import ru.seltetia.cydera.ui.screens.favorite.FavoriteAddressesFragment;
import ru.seltetia.cydera.ui.screens.favorite.FavoriteAddressesPresenter;
import ru.seltetia.cydera.ui.screens.favorite.FavoriteTemplatesFragment;
import ru.seltetia.cydera.ui.screens.favorite.FavoriteTemplatesPresenter;
import ru.seltetia.cydera.ui.screens.favorite.add.OrderTemplateActivity;
import ru.seltetia.cydera.ui.screens.favorite.add.OrderTemplatePresenter;
import ru.seltetia.cydera.ui.screens.main.MainActivity;
import ru.seltetia.cydera.ui.screens.main.MainPresenter;
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainAuctionFragment;
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainOrderFragment;
import ru.seltetia.cydera.ui.screens.main.order.mvp.MainAuctionPresenter;
import ru.seltetia.cydera.ui.screens.main.order.mvp.MainOrderPresenter;
import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupFragment;
import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupPresenter;
import ru.seltetia.cydera.ui.screens.movers.OrderMoversFragment;
import ru.seltetia.cydera.ui.screens.movers.OrderMoversPresenter;
import ru.seltetia.cydera.ui.screens.options.order.OrderOptionsFragment;
import ru.seltetia.cydera.ui.screens.options.order.OrderOptionsPresenter;
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity;
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter;
import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersFragment;
import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersPresenter;
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryFragment;
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryPresenter;
import ru.seltetia.cydera.ui.screens.ordertime.OrderTimeActivity;
import ru.seltetia.cydera.ui.screens.ordertime.OrderTimePresenter;
import ru.seltetia.cydera.ui.screens.payment.add_business.AddBusinessCardActivity;
import ru.seltetia.cydera.ui.screens.payment.add_business.AddBusinessCardPresenter;
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentActivity;
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentPresenter;
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBalanceHistoryFragment;
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBalanceHistoryPresenter;
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBusinessFragment;
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBusinessPresenter;
import ru.seltetia.cydera.ui.screens.tariffs.fastest.FastestPresenter;
import ru.seltetia.cydera.ui.screens.tariffs.fastest.FastestTariffFragment;
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoFragment;
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoGFChildFragment;
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoTFChildFragment;

/**
 * Each instance stands for one presenter field of one screen; presenterIndex, fixed at
 * construction, says which.
 */
public final class PresenterFieldBinder extends PresenterField {
    /**
     * Named cases cover 0 to 28; any other value, 29 or negative alike, falls to the default
     * branch and means PaymentSettingsBusinessFragment with PaymentSettingsBusinessPresenter.
     */
    public final int presenterIndex;

    public PresenterFieldBinder(Class<?> pType, String pName, String pTag, int presenterIndex) {
        // The base receives pName, pTag, pType, which is not the order of this constructor's own
        // parameters, so call sites and this line must agree on which string is which.
        super(pName, pTag, pType);
        this.presenterIndex = presenterIndex;
    }

    @Override
    public final void bind(Object target, MvpPresenter presenter) {
        // Cases are ordered alphabetically by screen class name, so inserting a screen in the
        // middle shifts every later index; any code that creates these binders with fixed numbers
        // would have to shift with it.
        switch (presenterIndex) {
            // Each assignment writes the screen's presenter field directly, so that field has to
            // stay public for this class, in another package, to reach it.
            case 0: ((AddBusinessCardActivity) target).presenter = (AddBusinessCardPresenter) presenter; break;
            case 1: ((AuctionOrdersFragment) target).presenter = (AuctionOrdersPresenter) presenter; break;
            case 2: ((BlackListActivity) target).presenter = (BlackListPresenter) presenter; break;
            case 3: ((BoostOrderFragment) target).presenter = (BoostOrderPresenter) presenter; break;
            case 4: ((ChatActivity) target).presenter = (ChatPresenter) presenter; break;
            case 5: ((DiscountCardsActivity) target).presenter = (DiscountCardsPresenter) presenter; break;
            case 6: ((FastAddressesFragment) target).presenter = (FastAddressesPresenter) presenter; break;
            // Here the screen and presenter names differ (FastestTariffFragment and
            // FastestPresenter); the pairing follows this line, not the names.
            case 7: ((FastestTariffFragment) target).presenter = (FastestPresenter) presenter; break;
            case 8: ((FavoriteAddressesFragment) target).presenter = (FavoriteAddressesPresenter) presenter; break;
            case 9: ((FavoriteTemplatesFragment) target).presenter = (FavoriteTemplatesPresenter) presenter; break;
            case 10: ((FindCityActivity) target).presenter = (FindCityPresenter) presenter; break;
            case 11: ((LoadingFragment) target).presenter = (LoadingPresenter) presenter; break;
            case 12: ((MainActivity) target).presenter = (MainPresenter) presenter; break;
            case 13: ((MainAuctionFragment) target).presenter = (MainAuctionPresenter) presenter; break;
            case 14: ((MainOrderFragment) target).presenter = (MainOrderPresenter) presenter; break;
            case 15: ((MainPickupFragment) target).presenter = (MainPickupPresenter) presenter; break;
            case 16: ((OrderDeliveryFragment) target).presenter = (OrderDeliveryPresenter) presenter; break;
            case 17: ((OrderDetailsActivity) target).presenter = (OrderDetailsPresenter) presenter; break;
            case 18: ((OrderMoversFragment) target).presenter = (OrderMoversPresenter) presenter; break;
            case 19: ((OrderOptionsFragment) target).presenter = (OrderOptionsPresenter) presenter; break;
            case 20: ((OrderPaymentActivity) target).presenter = (OrderPaymentPresenter) presenter; break;
            case 21: ((OrderRatingActivity) target).presenter = (OrderRatingPresenter) presenter; break;
            case 22: ((OrderTemplateActivity) target).presenter = (OrderTemplatePresenter) presenter; break;
            case 23: ((OrderTimeActivity) target).presenter = (OrderTimePresenter) presenter; break;
            case 24: ((OrderTypeAutoFragment) target).presenter = (OrderTypeAutoPresenter) presenter; break;
            // The GF and TF child fragments take the TypeAuto…PagePresenter types, not
            // OrderTypeAutoPresenter, which belongs to OrderTypeAutoFragment at index 24.
            case 25: ((OrderTypeAutoGFChildFragment) target).presenter = (TypeAutoGFPagePresenter) presenter; break;
            case 26: ((OrderTypeAutoTFChildFragment) target).presenter = (TypeAutoTFPagePresenter) presenter; break;
            case 27: ((OrdersHistoryFragment) target).presenter = (OrdersHistoryPresenter) presenter; break;
            case 28: ((PaymentSettingsBalanceHistoryFragment) target).presenter = (PaymentSettingsBalanceHistoryPresenter) presenter; break;
            // default catches index 29 and every unknown value, so a wrong index is not reported
            // here; it surfaces as ClassCastException when the target is some other screen.
            default: ((PaymentSettingsBusinessFragment) target).presenter = (PaymentSettingsBusinessPresenter) presenter; break;
        }
    }

    @Override
    public final MvpPresenter providePresenter(Object delegated) {
        // This switch must mirror the one in bind: providePresenter(7) creates FastestPresenter,
        // and bind with index 7 casts it back to FastestPresenter for FastestTariffFragment.
        switch (presenterIndex) {
            // Every case builds its presenter with no arguments, so each presenter class must keep
            // a public no-argument constructor.
            case 0: return new AddBusinessCardPresenter();
            case 1: return new AuctionOrdersPresenter();
            case 2: return new BlackListPresenter();
            case 3: return new BoostOrderPresenter();
            case 4: return new ChatPresenter();
            case 5: return new DiscountCardsPresenter();
            case 6: return new FastAddressesPresenter();
            case 7: return new FastestPresenter();
            case 8: return new FavoriteAddressesPresenter();
            case 9: return new FavoriteTemplatesPresenter();
            case 10: return new FindCityPresenter();
            case 11: return new LoadingPresenter();
            case 12: return new MainPresenter();
            case 13: return new MainAuctionPresenter();
            case 14: return new MainOrderPresenter();
            case 15: return new MainPickupPresenter();
            case 16: return new OrderDeliveryPresenter();
            case 17: return new OrderDetailsPresenter();
            case 18: return new OrderMoversPresenter();
            case 19: return new OrderOptionsPresenter();
            case 20: return new OrderPaymentPresenter();
            case 21: return new OrderRatingPresenter();
            case 22: return new OrderTemplatePresenter();
            case 23: return new OrderTimePresenter();
            case 24: return new OrderTypeAutoPresenter();
            case 25: return new TypeAutoGFPagePresenter();
            case 26: return new TypeAutoTFPagePresenter();
            case 27: return new OrdersHistoryPresenter();
            case 28: return new PaymentSettingsBalanceHistoryPresenter();
            // Like the default in bind, this covers 29 and any out-of-range index, so both
            // switches agree on PaymentSettingsBusinessFragment.
            default: return new PaymentSettingsBusinessPresenter();
        }
    }
}
