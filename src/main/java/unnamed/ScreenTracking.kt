/*
 * Maps screen classes to analytics screen names, and reports a screen view when a known activity,
 * fragment or other object is shown. Each of the three entry points looks up the runtime class of
 * its receiver in screenNames. If the class has no entry it stops without logging; otherwise it
 * passes a Context and the name to logScreenView. logScreenView sends that name to three sinks in
 * a fixed order: Firebase Analytics as a screen_view event, then an EventTracker conversion event,
 * then AppLogger. The only shared state is Analytics.firebaseAnalytics, which the first call fills
 * in and later calls reuse.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import kotlin.reflect.KClass
import ru.seltetia.cydera.ui.activities.AboutAppActivity
import ru.seltetia.cydera.ui.activities.DeeplinkActivity
import ru.seltetia.cydera.ui.activities.DiscountCardsActivity
import ru.seltetia.cydera.ui.activities.FindCityActivity
import ru.seltetia.cydera.ui.activities.ForgotAnythingInATaxiActivity
import ru.seltetia.cydera.ui.activities.HelpActivity
import ru.seltetia.cydera.ui.activities.LicenseAgreementsActivity
import ru.seltetia.cydera.ui.activities.OrderRatingActivity
import ru.seltetia.cydera.ui.activities.PhoneBookActivity
import ru.seltetia.cydera.ui.activities.SelectCityActivity
import ru.seltetia.cydera.ui.activities.SelectCountryActivity
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationAccountBlockedActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationAccountLimitedActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationActiveOrdersActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationDriverHasArrivedActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationFalseCallActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderCarClassUpActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderHasCompletedActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderIsAcceptedActivity
import ru.seltetia.cydera.ui.activities.settings.AppSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.BlackListActivity
import ru.seltetia.cydera.ui.activities.settings.EmailSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.LanguageSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.NameSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.NotificationSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.PasswordSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.RadiosSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.SpecialAbilitiesSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.ThemeSettingsActivity
import ru.seltetia.cydera.ui.fragment.BoostOrderFragment
import ru.seltetia.cydera.ui.fragment.FastAddressesFragment
import ru.seltetia.cydera.ui.fragment.HelpHintFragment
import ru.seltetia.cydera.ui.fragment.LoadingFragment
import ru.seltetia.cydera.ui.fragment.ProfileMenuFragment
import ru.seltetia.cydera.ui.screens.address.FindAddressManuallyActivity
import ru.seltetia.cydera.ui.screens.address.PickAddressOnMapActivity
import ru.seltetia.cydera.ui.screens.auth.SigninPasswordFragment
import ru.seltetia.cydera.ui.screens.auth.SigninPhoneFragment
import ru.seltetia.cydera.ui.screens.becomebusiness.BecomeBusinessActivity
import ru.seltetia.cydera.ui.screens.chat.ChatActivity
import ru.seltetia.cydera.ui.screens.favorite.FavoriteAddressesFragment
import ru.seltetia.cydera.ui.screens.favorite.FavoritePlacesParentActivity
import ru.seltetia.cydera.ui.screens.favorite.FavoriteTemplatesFragment
import ru.seltetia.cydera.ui.screens.favorite.add.OrderTemplateActivity
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainAuctionFragment
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainOrderFragment
import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupFragment
import ru.seltetia.cydera.ui.screens.movers.OrderMoversFragment
import ru.seltetia.cydera.ui.screens.options.order.OrderOptionsFragment
import ru.seltetia.cydera.ui.screens.options.tariffrequired.TariffRequiredOptionsFragment
import ru.seltetia.cydera.ui.screens.ordercancel.CancelOrderActivity
import ru.seltetia.cydera.ui.screens.ordercancel.CancelOrderReasonActivity
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersFragment
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryActivity
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryFragment
import ru.seltetia.cydera.ui.screens.ordertime.OrderTimeActivity
import ru.seltetia.cydera.ui.screens.payment.add_bank_card.AddBankCardActivity
import ru.seltetia.cydera.ui.screens.payment.add_business.AddBusinessCardActivity
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentActivity
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsActivity
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBalanceHistoryFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBusinessFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsCardsFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsFamilyFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPersonalAccountFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPromoFragment
import ru.seltetia.cydera.ui.screens.promotions.SitePromotionDetailsActivity
import ru.seltetia.cydera.ui.screens.promotions.SitePromotionsActivity
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.screens.routeedit.RouteEditorActivity
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoFragment

// Analytics screen names keyed by the screen's class
val screenNames: Map<KClass<*>, String> = mapOf(
    AboutAppActivity::class to "about_app",
    AddBankCardActivity::class to "add_bank_card",
    AddBusinessCardActivity::class to "add_business_card",
    ChatActivity::class to "chat",
    DeeplinkActivity::class to "deeplink",
    DiscountCardsActivity::class to "discount_cards",
    FindCityActivity::class to "search_city",
    ForgotAnythingInATaxiActivity::class to "forgot_in_taxi",
    LicenseAgreementsActivity::class to "app_licenses",
    OrderDetailsActivity::class to "order_details",
    OrderPaymentActivity::class to "order_payments",
    OrderRatingActivity::class to "order_rating",
    RouteEditorActivity::class to "order_route_editor",
    OrdersHistoryActivity::class to "history",
    AuctionOrdersFragment::class to "history_auctions",
    OrdersHistoryFragment::class to "history_orders",
    HistoryOrderAddServicesFragment::class to "history_orders_add_services",
    OrderTemplateActivity::class to "trip_template",
    FavoritePlacesParentActivity::class to "favorites",
    FavoriteAddressesFragment::class to "favorite_addresses",
    FavoriteTemplatesFragment::class to "favorite_trips",
    OrderTimeActivity::class to "order_time",
    PhoneBookActivity::class to "phone_book",
    PickAddressOnMapActivity::class to "address_on_map",
    RadarActivity::class to "order_tracking",
    BecomeBusinessActivity::class to "become_business",
    SelectCityActivity::class to "select_city",
    SelectCountryActivity::class to "select_country",
    SitePromotionsActivity::class to "promotions",
    SitePromotionDetailsActivity::class to "promotion_details",
    StartActivity::class to "start",
    LoadingFragment::class to "loader",
    SigninPhoneFragment::class to "signin",
    SigninPasswordFragment::class to "signin",
    MainActivity::class to "main",
    MainAuctionFragment::class to "main_auction",
    MainOrderFragment::class to "main_order",
    MainPickupFragment::class to "main_pickup",
    PaymentSettingsActivity::class to "payment_settings",
    PaymentSettingsBalanceHistoryFragment::class to "payment_settings_personal_account_history",
    PaymentSettingsBusinessFragment::class to "payment_settings_business",
    PaymentSettingsCardsFragment::class to "payment_settings_cards",
    PaymentSettingsFamilyFragment::class to "payment_settings_family",
    PaymentSettingsPersonalAccountFragment::class to "payment_settings_personal_account",
    PaymentSettingsPromoFragment::class to "payment_settings_promo",
    OrderTypeAutoFragment::class to "order_tariff",
    TariffDetailsFragment::class to "tariff_details",
    OrderMoversFragment::class to "order_movers",
    MoversDetailsFragment::class to "movers_details",
    OrderOptionsFragment::class to "order_options",
    RecipientDialogFragment::class to "order_passenger",
    OrderNoteFragment::class to "order_note",
    FindAddressManuallyActivity::class to "search_address",
    FastAddressesFragment::class to "search_address_last",
    SearchAddressContactFragment::class to "search_address_contact",
    SearchAddressNoteFragment::class to "search_address_note",
    HelpActivity::class to "instructions",
    HelpHintFragment::class to "instructions_child",
    BoostOrderFragment::class to "order_acceleration",
    KistochkiDetailsFragment::class to "kistochki_details",
    ProfileMenuFragment::class to "profile",
    OptionsBottomSheetFragment::class to "reference_tariff_options",
    TariffRequiredOptionsFragment::class to "tariff_required_options",
    OptionsConflictDialog::class to "options_conflicts_resolver",
    OfferBecomeFranchFragment::class to "offer_become_franch",
    ItemTariffBinding::class to "region_not_supported",
    AuctionPriceFragment::class to "auction_price",
    BannerDownloadTappyFragment::class to "banner_download_tappy",
    CancelOrderActivity::class to "order_cancel",
    CancelOrderReasonActivity::class to "order_cancel_reason",
    NotificationAccountBlockedActivity::class to "account_blocked",
    NotificationAccountLimitedActivity::class to "account_limited",
    NotificationActiveOrdersActivity::class to "active_orders_list",
    NotificationDriverHasArrivedActivity::class to "driver_arrived",
    NotificationFalseCallActivity::class to "order_false_call",
    NotificationOrderCarClassUpActivity::class to "order_car_class_up",
    NotificationOrderHasCompletedActivity::class to "order_completed",
    NotificationOrderIsAcceptedActivity::class to "order_accepted",
    AppSettingsActivity::class to "app_settings",
    BlackListActivity::class to "app_settings_blacklist",
    EmailSettingsActivity::class to "app_settings_email",
    LanguageSettingsActivity::class to "app_settings_lang",
    NameSettingsActivity::class to "app_settings_name",
    NotificationSettingsActivity::class to "app_settings_noty",
    PasswordSettingsActivity::class to "app_settings_pass",
    RadiosSettingsActivity::class to "app_settings_radio",
    SpecialAbilitiesSettingsActivity::class to "app_settings_special",
    ThemeSettingsActivity::class to "app_settings_theme",
    NotifyLocationAccessFragment::class to "notify_location_access",
    BlockDriverConfirmFragment::class to "block_driver_confirm",
    AppSettingsBinding::class to "bridges_divorces",
    OkkChatUnavailableFragment::class to "okk_chat_unavailable",
    ForgotAnythingBinding::class to "order_price_variant_conrim",
    RateAppFragment::class to "rate_app",
    AdsDialog::class to "ads",
    CaptchaFragment::class to "captcha",
    DriverCardViews::class to "driver_details",
    ActivityBinding::class to "add_child_to_family",
    OrderTipsFragment::class to "order_tips",
    PhoneCodeDialogController::class to "send_driver_message",
    PriceConfirmDialog::class to "acceleration2_offer",
    PassportDataFragment::class to "passport_data",
)

/**
 * Nothing here prevents repeated calls, so every call sends one more full set of screen events for
 * the same activity.
 */
fun Activity.trackActivity() {
    // The lookup uses the exact runtime class, so a subclass of a listed activity has a different
    // KClass and is not tracked unless it has its own entry. For example, MainActivity resolves to
    // "main" and the tracking goes ahead.
    val screenName = screenNames[this::class] ?: return
    // The activity itself is the Context that reaches Firebase and EventTracker.
    logScreenView(this, screenName)
}

/**
 * Works like trackActivity, but a fragment has to get its Context from its host, so it has one
 * extra early exit.
 */
fun Fragment.trackFragment() {
    // Two fragment classes share one value: SigninPhoneFragment and SigninPasswordFragment both
    // report "signin", so the analytics events do not tell those two screens apart.
    val screenName = screenNames[this::class] ?: return
    // Fragment.context is null while the fragment is not attached to a host, and then the view is
    // dropped rather than logged.
    val context = context ?: return

    logScreenView(context, screenName)
}

/**
 * Covers keys in screenNames that are neither activities nor fragments, such as dialogs. The
 * caller must supply the Context because obj is typed Any and may not carry one.
 */
fun trackObject(context: Context, obj: Any) {
    // obj is non-null Any, so obj::class always exists; an object whose exact class is not a key
    // is ignored.
    val screenName = screenNames[obj::class] ?: return
    logScreenView(context, screenName)
}

/**
 * Can also be called directly with any string, bypassing screenNames. All three sinks below
 * receive the same screenName.
 */
fun logScreenView(context: Context, screenName: String) {
    // Lazy setup of the shared Firebase instance: only a call that finds the field null runs
    // getInstance. Later calls reuse the stored instance whatever context they pass.
    if (Analytics.firebaseAnalytics == null) {
        // This call is outside the try block, so an exception from getInstance leaves the function
        // before any of the three sinks receives the event.
        Analytics.firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }
    // Any exception while building the bundle or logging to Firebase is swallowed. EventTracker
    // and AppLogger still run afterwards.
    try {
        // Example: screenName "order_tips" gives a bundle with a single string entry, screen_name
        // = "order_tips".
        val bundle = Bundle().also {
            it.putString("screen_name", screenName)
        }
        // The ?. call sends nothing if the shared field is null at this point.
        Analytics.firebaseAnalytics?.logEvent("screen_view", bundle)
    } catch (e: Exception) {
    }

    // A new EventTracker is built from the given context on every call rather than kept between
    // calls.
    val tracker = EventTracker(context)
    // Unlike the Firebase step, this call is not inside the try block. An exception here
    // propagates to the caller, and the AppLogger line below is skipped.
    tracker.logEvent(ConversionEvent.ScreenView, mapOf("screen_name" to screenName))
    // Runs last under the tag "Screen", so a logged entry means both analytics steps above have
    // already returned. For trackFragment on OrderTipsFragment, for instance, it records
    // "order_tips".
    AppLogger.log("Screen", screenName)
}
