package unnamed

/**
 * The build flavours. Only AppConfig.flavor is this build's; the others are named where the code
 * branches on them. [serviceId] is the city and [defaultService] the service that a user who has
 * chosen none starts in; [defaultServerIndex] is the first server endpoint probed. The order is
 * fixed: LinkUtils and GfApplication pick links and analytics keys by ordinal (0 is the taxi
 * brand, 2 the cargo brand).
 */
enum class AppFlavor(
    val brand: Brand = Brand.OTHER_BRAND,
    val defaultService: ServiceType = ServiceType.TAXI,
    val serviceId: Int = 1,
    val defaultServerIndex: Int = 0
) {
    SELTETIA(Brand.SELTETIA),
    JUSGO(Brand.SELTETIA),
    CYDERA(Brand.CYDERA, ServiceType.GRUZ),
    ALTERNATE_BRAND(Brand.ALT_BRAND, ServiceType.GRUZ),
    NO_RADIO_BRAND(Brand.SELTETIA),
    CyderaNew(Brand.CYDERA, ServiceType.GRUZ),
    GRUZ(Brand.CYDERA, ServiceType.GRUZ),
    CARGO(Brand.CYDERA, ServiceType.GRUZ),
    TAXI,
    TAXI_ONLY,
    AVTOFLOT,
    AUCTION,
    CLASSIC,
    EXPRESS,
    EXTRA(Brand.EXTRA_BRAND),
    FACEBOOK_ENABLED,
    FESTIVE,
    FRANCHISE,
    HB,
    HOLIDAY_BRAND,
    HOLIDAY_PARTNER,
    LEGAL_SITE,
    LOCAL_BRAND,
    NO_ANALYTICS_PRIMARY,
    NO_ANALYTICS_SECONDARY,
    NO_LOADERS,
    PARTNER,
    PARTNER_BRAND,
    REGIONAL,
    RESTRICTED,
    SECONDARY,
    TDR,
    TDR_BASIC,
    TIME_SLOTS,
    WITHOUT_EXTRA_COST,
    WITHOUT_SPLIT;

    /** The flavour's name as the server's app_n parameter and the rules pages take it. */
    val appName: String get() = name.lowercase()

    /** The ULC parameter of every request; no per-flavour code stands in the tree, so it is the flavour's position. */
    val ulcCode: Int get() = ordinal
}
