package unnamed

/**
 * The server's request groups. [value] is the default path of the group on the server (a
 * "csmep" override from the key exchange replaces it per type_query, see ServerManager), and
 * [encryption] is how the group's parameters are sent. Only GENERAL's path appears in the code
 * (the server probe); the others are this client's defaults.
 */
enum class RequestType(val value: String, val encryption: ConsentLevel) {
    GENERAL("/android/taxi_spb.php", ConsentLevel.AES),
    GENERAL_MAP("/android/taxi_spb_map.php", ConsentLevel.TURNOVERS),
    PAYMENTS("/android/taxi_spb_pay.php", ConsentLevel.AES),
    ROUTE("/android/taxi_spb_route.php", ConsentLevel.TURNOVERS),
    ROUTE_PRICE("/android/taxi_spb_price.php", ConsentLevel.TURNOVERS),
    ROUTE_PRICE_TAXI("/android/taxi_spb_price_taxi.php", ConsentLevel.TURNOVERS),
    OKK("/android/taxi_spb_okk.php", ConsentLevel.NO),
    IMG("/android/taxi_spb_img.php", ConsentLevel.NO);

    /** The path used when no override is stored. */
    val defaultValue: String
        get() = value
}
