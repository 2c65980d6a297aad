/*
 * Moxy wires a view to its presenter in two steps that both go through this class:
 * providePresenter creates the presenter, then bind stores it in the view's presenter field. Both
 * methods switch on the same presenterIndex, so one instance always pairs one view class with one
 * presenter class. Only this pairing lives here; the field's name, tag and type are passed on to
 * PresenterField and stored there.
 */
package unnamed;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

import ru.seltetia.cydera.mvp.presenter.ProfileMenuPresenter;
import ru.seltetia.cydera.ui.fragment.ProfileMenuFragment;
import ru.seltetia.cydera.ui.screens.auth.SigninPasswordFragment;
import ru.seltetia.cydera.ui.screens.auth.SigninPasswordPresenter;
import ru.seltetia.cydera.ui.screens.auth.SigninPhoneFragment;
import ru.seltetia.cydera.ui.screens.auth.SigninPhonePresenter;
import ru.seltetia.cydera.ui.screens.main.pickup.page.PickupTariffsPageFragment;
import ru.seltetia.cydera.ui.screens.main.pickup.page.PickupTariffsPagePresenter;
import ru.seltetia.cydera.ui.screens.options.tariffrequired.TariffRequiredOptionsFragment;
import ru.seltetia.cydera.ui.screens.options.tariffrequired.TariffRequiredOptionsPresenter;
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsCardsFragment;
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsCardsPresenter;
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsFamilyFragment;
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsFamilyPresenter;
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPersonalAccountFragment;
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPersonalAccountPresenter;
import ru.seltetia.cydera.ui.screens.promotions.SitePromotionsActivity;
import ru.seltetia.cydera.ui.screens.promotions.SitePromotionsPresenter;
import ru.seltetia.cydera.ui.screens.radar.RadarActivity;
import ru.seltetia.cydera.ui.screens.radar.RadarPresenter;
import ru.seltetia.cydera.ui.screens.routeedit.RouteEditorActivity;
import ru.seltetia.cydera.ui.screens.routeedit.RouteEditorPresenter;

/**
 * The second Moxy field binder, beside PresenterFieldBinder and numbered on its own: binds one view
 * class to its presenter class, chosen by presenterIndex, the number each $$PresentersBinder
 * passes. bind and providePresenter use the same numbering.
 */
public final class PresenterFieldInfo extends PresenterField {
    /**
     * Set once in the constructor and never changed. Each case number must name the same pairing
     * in both switches, or the casts in bind fail.
     */
    public final int presenterIndex;

    /**
     * The parent constructor takes the arguments as name, tag, type, not in this constructor's
     * type-first order.
     */
    public PresenterFieldInfo(Class<?> pType, String pName, String pTag, int presenterIndex) {
        super(pName, pTag, pType);
        this.presenterIndex = presenterIndex;
    }

    /** Assigns the presenter to the view's presenter field. */
    @Override
    public final void bind(Object target, MvpPresenter presenter) {
        // Both casts run before the assignment. A target or presenter of the wrong class throws
        // ClassCastException and leaves the field unset. Example: index 7 needs a RadarActivity
        // target and a RadarPresenter.
        switch (presenterIndex) {
            case 0: ((PaymentSettingsCardsFragment) target).presenter = (PaymentSettingsCardsPresenter) presenter; break;
            case 1: ((PaymentSettingsFamilyFragment) target).presenter = (PaymentSettingsFamilyPresenter) presenter; break;
            case 2: ((PaymentSettingsPersonalAccountFragment) target).presenter = (PaymentSettingsPersonalAccountPresenter) presenter; break;
            case 5: ((PickupTariffsPageFragment) target).presenter = (PickupTariffsPagePresenter) presenter; break;
            case 6: ((ProfileMenuFragment) target).presenter = (ProfileMenuPresenter) presenter; break;
            case 7: ((RadarActivity) target).presenter = (RadarPresenter) presenter; break;
            case 9: ((RouteEditorActivity) target).presenter = (RouteEditorPresenter) presenter; break;
            case 10: ((SigninPasswordFragment) target).presenter = (SigninPasswordPresenter) presenter; break;
            case 11: ((SigninPhoneFragment) target).presenter = (SigninPhonePresenter) presenter; break;
            case 12: ((SitePromotionsActivity) target).presenter = (SitePromotionsPresenter) presenter; break;
            // Every index without its own case lands here, including 3, 4, 8 and anything above
            // 12. Such a binder therefore expects a TariffRequiredOptionsFragment target.
            default: ((TariffRequiredOptionsFragment) target).presenter = (TariffRequiredOptionsPresenter) presenter; break;
        }
    }

    /** Builds a new presenter of the class tied to presenterIndex on every call. */
    @Override
    public final MvpPresenter providePresenter(Object delegated) {
        // The delegated argument is not read. Each case calls a no-argument constructor, so every
        // call returns a fresh instance and no state is shared between views.
        switch (presenterIndex) {
            case 0: return new PaymentSettingsCardsPresenter();
            case 1: return new PaymentSettingsFamilyPresenter();
            case 2: return new PaymentSettingsPersonalAccountPresenter();
            case 5: return new PickupTariffsPagePresenter();
            case 6: return new ProfileMenuPresenter();
            case 7: return new RadarPresenter();
            case 9: return new RouteEditorPresenter();
            case 10: return new SigninPasswordPresenter();
            case 11: return new SigninPhonePresenter();
            case 12: return new SitePromotionsPresenter();
            // This default matches the one in bind, so an index with no case still gets a
            // presenter of the class that bind expects.
            default: return new TariffRequiredOptionsPresenter();
        }
    }
}
