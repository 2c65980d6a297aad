package unnamed

/** The product events the app reports; [eventName] is the name sent to analytics. */
enum class AnalyticsEvent(val eventName: String) {
    DEEPLINK_GEO("deeplink_geo"),
    DEEPLINK_ONLOOKER("deeplink_onlooker"),
    DEEPLINK_ORDER("deeplink_order"),
    DEEPLINK_PROMO("deeplink_promo"),
    KISTOCHKI_MARKER_CLICK("kistochki_marker_click"),
    PROMO_BTN_ON_MAP_CLICK("promo_btn_on_map_click"),
    PROMO_PROFILE_ADDED("promo_profile_added"),
    PROMO_SETTINGS_OPENED("promo_settings_opened"),
    REG_CAPTCHA_SHOWN("reg_captcha_shown"),
    REG_ENTER("reg_enter"),
    REG_ENTER_OK("reg_enter_ok"),
    REG_GET_PASS("reg_get_pass_press"),
    REG_KNOWN_PASS("reg_known_pass")
}
