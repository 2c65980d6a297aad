package unnamed

/**
 * The conversion events EventTracker sends to the ads SDK's app-events logger; [eventName] is the
 * name that logger receives.
 */
enum class ConversionEvent(val eventName: String) {
    /** A user finished signing in with a phone number for the first time. */
    CompleteRegistration("fb_mobile_complete_registration"),

    /** A price was calculated for an order being prepared. */
    Calculation("Calculation"),

    /** A screen was shown. */
    ScreenView("ScreenView"),
}
