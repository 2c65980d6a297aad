/*
 * Turns JSON server responses into configuration objects: per-city rent times and porter prices
 * from "branches", a cross-city catalogue of cities, options, payment prices and auction settings,
 * and a large settings record with zones, regions, currencies, bonuses, cards, ads, restricted
 * zones and many flags. Each of the three public methods reads only the JSONObject it is given and
 * returns a new result, so no state carries over between calls. The companion helpers are shared:
 * parseAppConfig and parseSettings both call parseCity and parseAuctionChances, and parseSettings
 * and parseCity both call parseTileSource. Status and error on every result come from parseStatus
 * and parseError, called on the root object. Most fields use opt getters with defaults, so a
 * missing key gives a default, while the getJSONObject and getJSONArray calls throw when a key or
 * element is missing or of the wrong type.
 */
package unnamed

import android.graphics.Color
import org.json.JSONObject
import java.util.TimeZone

/**
 * Holds no fields of its own, so one instance can parse any number of responses; it relies on the
 * ResponseParser base only for parseStatus and parseError.
 */
class ConfigParser : ResponseParser() {

    /**
     * Only branches with is_default equal to 1 and a city key add data, and several default
     * branches for one city are concatenated rather than replaced. When "branches" is missing,
     * both maps come back empty and only status and error are filled.
     */
    fun parseBranches(json: JSONObject): PriceConfigState {
        // Both maps are keyed by city id and hold mutable lists, so a later branch for the same
        // city can append to them.
        val cityRentMap = HashMap<Int, ArrayList<TariffTimeFilter>>()
        val cityPorterPriceMap = HashMap<Int, ArrayList<PorterPrice>>()

        val branchesArray = json.optJSONArray("branches")

        if (branchesArray != null) {
            for (i in 0 until branchesArray.length()) {
                val branchObj = branchesArray.optJSONObject(i)
                if (branchObj != null) {
                    // optInt gives 0 for a missing or non-numeric is_default, so such a branch
                    // counts as not default and is skipped entirely.
                    val isDefault = branchObj.optInt("is_default") == 1
                    if (isDefault) {
                        // -1 marks a missing city; a branch without one adds neither rent times
                        // nor porter prices.
                        val cityId = branchObj.optInt("city", -1)
                        if (cityId != -1) {
                            // Collects one TariffTimeFilter for each usable rent_times item of
                            // this branch only; it is merged into the city map after the loop.
                            val result = ArrayList<TariffTimeFilter>()
                            val rentTimesArr = branchObj.optJSONArray("rent_times")
                            if (rentTimesArr != null) {
                                for (j in 0 until rentTimesArr.length()) {
                                    val item = rentTimesArr.optJSONObject(j)
                                    if (item != null) {
                                        // Each item pairs a list of car class ids with a list of
                                        // rent times; the outer and inner arrays share the key
                                        // name "rent_times" but sit at different levels.
                                        val carClassIds = item.optJSONArray("car_class_ids")
                                        val rentTimes = item.optJSONArray("rent_times")
                                        // An item missing either array, or with either array empty
                                        // (checked next), is skipped silently and adds no filter.
                                        if (carClassIds != null && rentTimes != null) {
                                            val amountCarClasses = carClassIds.length()
                                            val classesSize = rentTimes.length()
                                            if (amountCarClasses > 0 && classesSize > 0) {
                                                val carClasses = ArrayList<Int>()
                                                for (t in 0 until amountCarClasses) {
                                                    // Non-numeric class ids are read as 0 and kept;
                                                    // duplicates collapse when the list becomes a set on
                                                    // the next line.
                                                    carClasses.add(carClassIds.optInt(t, 0))
                                                }
                                                val carClassesSet = carClasses.toSet()
                                                val times = ArrayList<Int>()
                                                var is24Hour = false
                                                for (t in 0 until classesSize) {
                                                    // A missing or non-numeric time is read as 60. The
                                                    // value 31 never enters times and only sets the
                                                    // flag; other values are kept once, because the
                                                    // contains check drops repeats.
                                                    val timeOfRent = rentTimes.optInt(t, 60)
                                                    if (timeOfRent == 31) {
                                                        is24Hour = true
                                                    } else if (!times.contains(timeOfRent)) {
                                                        times.add(timeOfRent)
                                                    }
                                                }
                                                // Sorting makes firstOrNull return the smallest
                                                // time. Example: rent_times [120, 31, 60, 120] gives
                                                // times [60, 120], is24Hour true and maxCount 60.
                                                times.sort()
                                                // An entry whose every value is 31 offers only the
                                                // 24-hour rent: its times stay empty and it starts
                                                // with 31.
                                                result.add(TariffTimeFilter(
                                                    tariffIds = carClassesSet,
                                                    timeMinutes = times,
                                                    maxCount = times.firstOrNull() ?: 31,
                                                    isEnabled = is24Hour
                                                ))
                                            }
                                        }
                                    }
                                }
                            }
                            // An empty result adds no key, so a default branch whose items are all
                            // unusable leaves its city out of rentTimeConfig.
                            if (result.isNotEmpty()) {
                                // A second default branch for the same city appends to the list
                                // already stored. For example, branches with 1 and 2 filters for
                                // city 5 leave 3 filters under key 5.
                                if (cityRentMap.containsKey(cityId)) {
                                    cityRentMap[cityId]?.addAll(result)
                                } else {
                                    cityRentMap[cityId] = result
                                }
                            }
                            // Porter prices are parsed independently of rent times, so a branch
                            // can add to one map and not the other.
                            val result2 = ArrayList<PorterPrice>()
                            val pp = branchObj.optJSONArray("porters_price_min")
                            if (pp != null) {
                                for (j in 0 until pp.length()) {
                                    val item = pp.optJSONObject(j)
                                    if (item != null) {
                                        // -1 is the missing marker for both fields, so an entry
                                        // that is missing either field, or that explicitly holds
                                        // -1, is dropped.
                                        val portersCount = item.optInt("porters_count", -1)
                                        val priceMin = item.optInt("price_min", -1)
                                        if (portersCount != -1 && priceMin != -1) {
                                            result2.add(PorterPrice(
                                                portersCount = portersCount,
                                                priceMin = priceMin
                                            ))
                                        }
                                    }
                                }
                            }
                            // Uses the same append-or-insert rule as the rent map: several default
                            // branches for one city add up their porter prices.
                            if (result2.isNotEmpty()) {
                                if (cityPorterPriceMap.containsKey(cityId)) {
                                    cityPorterPriceMap[cityId]?.addAll(result2)
                                } else {
                                    cityPorterPriceMap[cityId] = result2
                                }
                            }
                        }
                    }
                }
            }
        }

        // Status and error are read from the root object, not from the branches.
        return PriceConfigState(
            status = parseStatus(json),
            error = parseError(json),
            rentTimeConfig = cityRentMap,
            moversPriceConfig = cityPorterPriceMap
        )
    }

    /**
     * Builds CrossCityConfig from "options" and "cities". The per-city maps are keyed by the id that
     * parseCity reads, so a repeated city id overwrites the earlier one.
     */
    fun parseAppConfig(json: JSONObject, isValid: Boolean): CrossCityConfig {
        // The config starts with empty mutable maps that the loops below fill. isValid is passed
        // through unchanged, and appConfig is the raw "app_config" string, which optString makes
        // empty when the key is absent.
        val config = CrossCityConfig(
            result = parseStatus(json),
            error = parseError(json),
            isValid = isValid,
            availableCities = HashMap(),
            availableOptions = HashMap(),
            prices = HashMap(),
            en_acc = HashMap(),
            auctionSettings2 = HashMap(),
            appConfig = json.optString("app_config")
        )

        // has() followed by getJSONArray throws if "options" exists but is not an array, and
        // getJSONObject throws on a non-object element; either one aborts the whole parse.
        if (json.has("options")) {
            val opt2 = json.getJSONArray("options")
            for (i in 0 until opt2.length()) {
                val js = opt2.getJSONObject(i)
                // A missing id_option reads as 0, and a repeated id overwrites the earlier entry,
                // so the last one wins.
                val optionId = js.optInt("id_option")
                config.availableOptions[optionId] = OptionInfo(
                    name = js.optString("name"),
                    description = js.optString("description")
                )
            }
        }

        if (json.has("cities")) {
            val citiesArray = json.getJSONArray("cities")
            if (citiesArray.length() > 0) {
                for (i in 0 until citiesArray.length()) {
                    val js = citiesArray.getJSONObject(i)
                    // parseCity requires a "phones" object, so a city without it makes
                    // parseAppConfig throw; the id it returns keys all four per-city maps below.
                    val cinfo = parseCity(js)
                    val cityId = cinfo.id
                    config.availableCities[cityId] = cinfo
                    val list = ArrayList<PaymentItem>()
                    val ul = js.optString("csb")
                    if (ul != null) {
                        // "csb" holds entries separated by ";" with fields separated by ":" as
                        // code:price[:maxBackCash[:percent]]. For example, "3:1500:200:5" adds a
                        // PaymentItem with price 15.0, maxBackCash 200 and percent 5 if
                        // fromCode(3) returns a type. Entries with fewer than two fields, a
                        // non-numeric code or price, a price of 0 or less, or a code that fromCode
                        // maps to null are skipped. A missing or non-numeric third or fourth field
                        // becomes 0.
                        ul.split(";").forEach { l ->
                            val ln = l.split(":")
                            if (ln.size >= 2) {
                                val accountTypeCode = ln[0].toIntOrNull()
                                val price = ln[1].toDoubleOrNull()
                                val maxBackCash = if (ln.size >= 3) {
                                    ln[2].toIntOrNull()
                                } else null
                                val backCashPercent = if (ln.size >= 4) {
                                    ln[3].toIntOrNull()
                                } else null
                                if (accountTypeCode != null && price != null && price > 0) {
                                    val profitItem = PaymentType.fromCode(accountTypeCode)
                                    if (profitItem != null) {
                                        list.add(
                                            PaymentItem(
                                                profitItem,
                                                price / 100.0,
                                                maxBackCash ?: 0,
                                                backCashPercent ?: 0
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // prices gets a key only when at least one entry survives, so a lookup for
                    // some cities returns null.
                    if (list.isNotEmpty()) config.prices[cityId] = list
                    // en_acc gets an entry for every city, true only when en_acc equals 1.
                    config.en_acc[cityId] = js.optInt("en_acc", 0) == 1
                    // "auc" is optional; cities without it have no auctionSettings2 entry.
                    val auct = js.optJSONObject("auc")
                    if (auct != null) {
                        auct.optInt("hpr", 0)
                        auct.optNullableInt("mxoc")
                        // Percentages are divided by 100f, so mxpp 150 gives 1.5, and a missing
                        // mxpp falls back to 300, giving 3.0. dis_ta is a comma list in which
                        // non-numeric parts are dropped, so an empty string gives an empty set.
                        // ttl and ttlp default to 30 and pstp to 10.
                        config.auctionSettings2[cityId] = AuctionSetting(
                            isEnabled = auct.optInt("en", 0) == 1,
                            isEnabledTaxometr = auct.optInt("taxo", 0) == 1,
                            ttl          = auct.optInt("ttl", 30),
                            minPrice       = auct.optInt("mnp", 0),
                            minPriceProc   = auct.optInt("mnpp", 0) / 100f,
                            maxPriceProc   = auct.optInt("mxpp", 300) / 100f,
                            priceStep      = auct.optInt("pstp", 10),
                            disabledTa     = auct.optString("dis_ta").split(",")
                                .mapNotNull(String::toIntOrNull).toSet(),
                            slots          = parseAuctionChances(auct.optString("auction_chance_sett")),
                            waitLimit      = auct.optInt("ttlp", 30)
                        )
                    }
                }
            }
        }
        return config
    }

    /**
     * Sections are read in a fixed order that matters: regions are matched against zones parsed
     * earlier, and the ad date windows and defaultCurrency use the current city parsed before
     * them. isLastServerUrlValid is passed through as flagged.
     */
    fun parseSettings(json: JSONObject, isLastServerUrlValid: Boolean): ExtendedStatusResult {

        // Maps a city id to the payment types not available there; a later entry for the same city
        // replaces the earlier set.
        val en_acc = HashMap<Int, Set<PaymentType>>()

        if (json.has("not_available_payments_added")) {
            val notAvailablePaymentBanList =
                json.optJSONArray("not_available_payments_added")
            if (notAvailablePaymentBanList != null) {
                for (i in 0 until notAvailablePaymentBanList.length()) {
                    // getJSONObject throws on a non-object element, and that exception leaves
                    // parseSettings.
                    val banListJs = notAvailablePaymentBanList.getJSONObject(i)
                    val cityId = banListJs.optInt("c", -1)
                    val notAvailablePayments = banListJs.optString("n")
                    // An entry is skipped when c is missing or n is empty.
                    if (cityId != -1 && notAvailablePayments.isNotEmpty()) {
                        val profitsList = notAvailablePayments.split(",")
                            .mapNotNull { profitCodeString ->
                                val pc = profitCodeString.toIntOrNull() ?: -1
                                // Unparsable codes become -1, and every code that fromCode maps to
                                // null is dropped by mapNotNull.
                                PaymentType.fromCode(pc)
                            }.toSet()
                        en_acc[cityId] = profitsList
                    }
                }
            }
        }

        // Zones must be complete before the cities_ids loop, which attaches each city to its zones
        // by zoneId.
        val zones = ArrayList<ZonePolygon>()
        // Elements without "lines", or whose "lines" is not an object, are skipped. zoneId comes
        // from the "city" key, and the polygon is decoded from lines.region.
        json.optJSONArray("zones_map")?.let { zonesArr ->
            (0 until zonesArr.length())
                .map { zonesArr.getJSONObject(it) }
                .filter { it.has("lines") }
                .forEach { js ->
                    val linesObj = js.optJSONObject("lines") ?: return@forEach
                    ServiceType.fromCode(js.optString("type"))
                    zones.add(
                        ZonePolygon(
                            zoneId  = js.optInt("city"),
                            sortOrder    = js.optInt("sort", 0),
                            polygon = GeoUtils.decodePolyline(linesObj.optString("region")),
                            active = js.optInt("active") == 1  // 1 = включен
                        )
                    )
                }
        }

        // Each city adds one CityRegion per active zone with its id and a polygon of at least
        // three points. A city with two such zones appears twice, and a city with none is left
        // out.
        val availableCities = ArrayList<CityRegion>()
        json.optJSONArray("cities_ids")?.let { citiesArr ->
            for (c in 0 until citiesArr.length()) {
                val city = citiesArr.getJSONObject(c)

                val id = city.optInt("id")

                // Читаем timeZone из JSON или используем локальный fallback
                // Если поле timeZone отсутствует или пустое, используем локальный часовой пояс устройства
                val tzOffsetMinutes = city.optString("timezone", "").toDoubleOrNull()
                    ?.let { (it * 60).toInt() // часы → минуты
                    }
                    ?: TimeZone.getDefault().rawOffset / 60_000 // fallback: локальный часовой пояс устройства

                // The offset is given in hours and converted to minutes: "3" gives 180 and "5.5"
                // gives 330. A missing or non-numeric value falls back to the device's raw offset,
                // which TimeZone reports without daylight saving.
                val cityTimeZone = DateComparator.timeZoneOf(tzOffsetMinutes)

                // Only active zones whose polygon has more than two points qualify, because fewer
                // points cannot enclose an area.
                zones.filter{it.zoneId == id && it.active}.forEach { tm ->
                    if (tm.polygon.size > 2) {
                        // replace strips these prefixes wherever they occur in the name, not only
                        // at its start.
                        val cityName =
                            city.optString("name", "").replace("г. ", "").replace("g. ", "")
                        val type = ServiceType.fromCode(city.optString("type"))
                        val isVisible = city.optInt("use_in_selector") == 1
                        // optDouble gives NaN for a missing lat or lng, and that NaN is stored in
                        // the center.
                        val center = GeoPoint2(city.optDouble("lat"), city.optDouble("lng"))
                        val currencyID = city.optInt("id_currency", 0)
                        val mapSrc = parseTileSource(city.optString("map_tiles2"))
                        val payDriverOnCancel = city.optInt("pay_driver_on_cancel", 0)
                        city.optNullableInt("img_group")

                        availableCities.add(
                            CityRegion(
                                id = id,
                                name = cityName,
                                category = type,
                                isDefault = isVisible,
                                centerLocation = center,
                                priority = currencyID,
                                timeZone = cityTimeZone,
                                weather = mapSrc,
                                population = payDriverOnCancel,
                                zone = tm
                            )
                        )
                    }
                }
            }
        }
        // The sorted copy is written back into the same list object that is later passed on as
        // regions; lists of zero or one entry are left as they are.
        if (availableCities.size > 1) {
            val list = availableCities.sortedWith(CityComparator(1))
            availableCities.clear()
            availableCities.addAll(list)
        }

        // =======================================================================
        // Start-Бонусы
        val currencys = ArrayList<Country>()
        // One BonusBucket per currency id. Its date comes from the first entry that parses, and
        // later entries only append rules while keeping that first date.
        val bonusesHashMapCurr = HashMap<Int, BonusBucket>()
        json.optJSONArray("currencies")?.let { currenciesArr ->
            for (c in 0 until currenciesArr.length()) {
                val cs = currenciesArr.getJSONObject(c)
                val csId = cs.optInt("id")
                currencys.add(
                    Country(
                        id = csId,
                        icon = cs.optString("icon", ""),
                        isoName = cs.optString("iso_name", ""),
                        isoCode = cs.optString("iso_code", ""),
                        name = cs.optString("name", ""),
                        countryIsoCode = cs.optString("c_code", ""),
                        callingCode = cs.optInt("precision", 0)
                    )
                )
                // has() followed by getJSONArray throws out of parseSettings when the value is not
                // an array.
                if(cs.has("user_balance_bonus")){
                    val arrayUserBalanceBonus = cs.getJSONArray("user_balance_bonus")
                    // continue here moves on to the next currency.
                    val arrayUserBalanceBonusSize = try {arrayUserBalanceBonus.length()}catch (e: Exception){continue}
                    for(i in 0 until arrayUserBalanceBonusSize){
                        // break stops reading this currency's bonus entries but keeps the buckets
                        // already stored.
                        val jsUserBalance = try {arrayUserBalanceBonus.getJSONObject(i)}catch (e: Exception){ break }
                        // A date that fails to parse becomes null, and the continue below then
                        // skips the entry.
                        val date = try {
                            DateFormats.dateTimeFormat.parseCalendar(jsUserBalance.optString("date_from"), null)}
                        catch (e: Exception){ null }
                        try {
                            val percentTimeRaw = jsUserBalance.optString("percent")
                            if (date == null || percentTimeRaw == null || percentTimeRaw.isEmpty()) continue
                            val bonuses = ArrayList<BonusRule>()
                            // "percent" holds "a:b;c:d" pairs, each becoming BonusRule(a, b);
                            // "1000:5;5000:10" gives two rules. Pairs with fewer than two parts
                            // are ignored. A non-numeric part makes toInt throw, and the catch
                            // below then drops this entry and all later entries for the currency.
                            percentTimeRaw.split(";").forEach { l ->
                                val ln = l.split(":")
                                val bub = if(ln.size>=2) BonusRule(ln[0].toInt(), ln[1].toInt()) else null
                                if(bub!=null) bonuses.add(bub)
                            }
                            if(bonusesHashMapCurr.containsKey(csId)){
                                bonusesHashMapCurr[csId]?.items?.addAll(bonuses)
                            }
                            else {
                                val bub = BonusBucket(id = csId, date = date.timeInMillis)
                                bub.items.addAll(bonuses)
                                bonusesHashMapCurr[csId] = bub
                            }
                        }
                        catch (e: Exception){break}
                    }
                }
            }
        }
        // КОНЕЦ Бонусы
        // =======================================================================

        var timestampUtc = json.optLong("utc", -1)
        // "utc" is taken as seconds and scaled to milliseconds, so 1700000000 becomes
        // 1700000000000; a missing, zero or negative value uses the current device time.
        if (timestampUtc <= 0L)
            timestampUtc = System.currentTimeMillis()
        else
            timestampUtc *= 1000L

        // Parsed before the ads and defaultCurrency that depend on it; a city without "phones"
        // makes parseCity throw.
        val currentCity = json.optJSONObject("city")?.let { parseCity(it) }

        // The six exclusion sets below share one rule: a comma list in which unparsable codes
        // become -1 and codes that fromCode maps to null are dropped. An absent key gives an empty
        // string and so an empty set.
        val notAvailablePayments =
            json.optString("not_available_payments").split(",").mapNotNull { profitCodeString ->
                val pc = profitCodeString.toIntOrNull() ?: -1
                PaymentType.fromCode(pc)
            }.toSet()
        val taxometrNotAvailablePayments =
            json.optString("taxometr_not_available_payments").split(",").mapNotNull { profitCodeString ->
                val pc = profitCodeString.toIntOrNull() ?: -1
                PaymentType.fromCode(pc)
            }.toSet()
        val splitPriceNotAvailablePayments =
            json.optString("split_price_not_available_payments").split(",").mapNotNull { profitCodeString ->
                val pc = profitCodeString.toIntOrNull() ?: -1
                PaymentType.fromCode(pc)
            }.toSet()
        val taxometrSplitPriceNotAvailablePayments =
            json.optString("taxometr_split_price_not_available_payments").split(",").mapNotNull { profitCodeString ->
                val pc = profitCodeString.toIntOrNull() ?: -1
                PaymentType.fromCode(pc)
            }.toSet()
        val notAvailablePaymentsForEdit =
            json.optString("av_payments_for_edit").split(",").mapNotNull { profitCodeString ->
                val pc = profitCodeString.toIntOrNull() ?: -1
                PaymentType.fromCode(pc)
            }.toSet()
        val bonusesNotAvailablePayments =
            json.optString("bonuses_not_available_payments").split(",").mapNotNull { profitCodeString ->
                val pc = profitCodeString.toIntOrNull() ?: -1
                PaymentType.fromCode(pc)
            }.toSet()

        val allowedCards = ArrayList<AllowedCard>()
        val laArr = json.optJSONArray("cards")
        if (laArr != null) {
            for (i in 0 until laArr.length()) {
                laArr.getJSONObject(i).apply {
                    val allowedCitiesIds = HashSet<Int>()
                    // Empty and non-numeric ids are skipped, so "4,,x,7" gives {4, 7}.
                    optString("allowed_cities", "")
                        ?.split(",")
                        ?.forEach { id ->
                            if (id.isNotEmpty()) id.toIntOrNull()?.let { allowedCitiesIds.add(it) }
                        }
                    val allowedCitiesTypes = HashSet<ServiceType>()
                    optString("allowed_cities_types", "")
                        ?.split(",")
                        ?.forEach { type ->
                            val ct = ServiceType.fromCode(type)
                            if(ct!=null) allowedCitiesTypes.add(ct)
                        }
                    // Every card field is read with an opt getter, so a card missing any key still
                    // gets added with defaults; the service set is copied into a new HashSet.
                    allowedCards.add(
                        AllowedCard(
                            cardId = optString("card_id"),
                            cardType = optInt("card_discount"),
                            cardName = optString("card_name"),
                            timestamp = optLong("card_opt", 0),
                            limit = optInt("type_card", 0),
                            allowedCityIds = allowedCitiesIds,
                            allowedServices = HashSet(allowedCitiesTypes)
                        )
                    )
                }
            }
        }


        val newsList = ArrayList<ParcelableEntry>()
        json.optJSONArray("array")?.let { newsArr ->
            val currentTimeMillis = TrueTime.currentTimeMillis()
            for (i in 0 until newsArr.length()) {
                val b = newsArr.getJSONObject(i)
                // A parse exception skips the ad. If either date parses to null, the window check
                // is bypassed and the ad is kept; otherwise only ads with start at or before now
                // and now at or before end remain. Dates are read in the current city's time zone.
                val deadlineStart = try{DateFormats.dateTimeFormat.parseMillis(b.optString("date_from"), currentCity?.timeZone)}catch (e: Exception){continue}
                val deadlineEnd = try{DateFormats.dateTimeFormat.parseMillis(b.optString("date_to"), currentCity?.timeZone)}catch (e: Exception){continue}
                if(deadlineStart!=null&&deadlineEnd!=null){
                    if(deadlineStart>currentTimeMillis) continue
                    if(currentTimeMillis>deadlineEnd) continue
                }
                // Color.parseColor throws on a missing or unrecognised color string, which is
                // stored as -1.
                val color = try {
                    Color.parseColor(b.optString("bg_color"))
                } catch (e: Exception) {
                    -1
                }
                newsList.add(
                    ParcelableEntry(
                        version = color,
                        id = b.optString("name"),
                        label = b.optString("image_h"),
                        payload = b.optString("image_v")
                    )
                )
            }
        }
        // Positions are parsed only when kist_en is 1; otherwise the list stays empty.
        val isKistEnabled = json.optInt("kist_en", 0) == 1
        val positions: ArrayList<ItemInfo> = arrayListOf()
        if (isKistEnabled) {
            // The single kist_ph value is shared by every position.
            val customDeadline = json.optString("kist_ph") ?: ""
            json.optString("kist_locs").let { locs ->
                if (locs.isNotEmpty()) {
                    // Entries separated by "|" have the form lat;lon;aliveTill;id.
                    // "55.7;37.6;10;a1" gives a point (55.7, 37.6) with aliveTill "10" and id
                    // "a1". Entries with fewer than four fields or non-numeric coordinates are
                    // skipped, and extra fields are ignored.
                    locs.split("|").forEach { kistId ->
                        val locInfoUl = kistId.split(";")
                        if (locInfoUl.size >= 4) {
                            val latString  = locInfoUl[0]
                            val lonString  = locInfoUl[1]
                            val aliveTill  = locInfoUl[2]
                            val id         = locInfoUl[3]
                            val lat = latString.toDoubleOrNull()
                            val lon = lonString.toDoubleOrNull()
                            if (lat != null && lon != null) {
                                positions.add(
                                    ItemInfo(
                                        GeoPoint2(lat, lon),
                                        aliveTill,
                                        customDeadline,
                                        id
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        //------------------------------------------------------------------------------
        val prmts = json.optJSONArray("prmt")
        val isGasPriceEnabled = json.optInt("gp_en", 0) == 1
        // The exported flag needs both gp_en equal to 1 and a non-empty "prmt" array.
        val isGasPriceEnabled2 = prmts != null && prmts.length() > 0 && isGasPriceEnabled
        // The offer depends only on gp_en, so when "prmt" is empty the percentage can be non-zero
        // while the flag is false.
        val gasOffer = if(isGasPriceEnabled) json.optDouble("gp_o_b", 0.0) else 0.0
        // Percent becomes a fraction: 250 gives 2.5 and 5 gives 0.05; zero or negative values give
        // 0.0.
        val dGasOffer = if (gasOffer > 0) gasOffer / 100.0 else 0.0
        //------------------------------------------------------------------------------
        // Парсинг ограниченных зон
        val restrictedZones = ArrayList<ZoneRestriction>()
        // Each zone needs a polygon and at least one city; incomplete zones are skipped without
        // stopping the loop.
        json.optJSONArray("restricted_zones")?.let { zonesArr ->
            // Итерируем по всем ограниченным зонам
            for (i in 0 until zonesArr.length()) {
                zonesArr.optJSONObject(i)?.let { zoneObj ->

                    // Парсим список ID городов
                    val citiesStr = zoneObj.optString("cities")
                    // Non-numeric parts are dropped, so "1,2,x" gives {1, 2}.
                    val includedCityIds = citiesStr.split(',')
                        .mapNotNull { it.toIntOrNull() }
                        .toSet()

                    // Парсим границы зоны (polygon)
                    val polyStr = zoneObj.optString("zone")
                    val boundary = GeoUtils.decodePolyline(polyStr)

                    // Пропускаем зоны без границ или городов
                    if (boundary.isEmpty() || includedCityIds.isEmpty()) return@let

                    // Парсим список близлежащих точек
                    val nearPointsStr = zoneObj.optString("near_points")
                    // Points are written as "lat,lon;lat,lon"; malformed or non-numeric pairs are
                    // dropped.
                    val nearPoints = nearPointsStr.split(';')
                        .mapNotNull { pointStr ->
                            val parts = pointStr.split(',')
                            if (parts.size >= 2) {
                                val lat = parts[0].toDoubleOrNull()
                                val lon = parts[1].toDoubleOrNull()
                                if (lat != null && lon != null) {
                                    return@mapNotNull GeoPoint2(lat, lon)
                                }
                            }
                            null
                        }

                    // Парсинг дат активации зоны (если есть)
                    val dateFromCal = zoneObj.optString("date_from").takeIf { it.isNotEmpty() }?.let {
                        DateFormats.dateTimeFormat.parseCalendar(it, null)
                    }
                    val dateToCal = zoneObj.optString("date_to").takeIf { it.isNotEmpty() }?.let {
                        DateFormats.dateTimeFormat.parseCalendar(it, null)
                    }

                    val id = zoneObj.optString("id")

                    // Фильтруем точки, попадающие в polygon зоны
                    val validPoints = nearPoints.filter { point ->
                        GeoUtils.isPointInPolygon(point, boundary)
                    }

                    // Парсим point_type
                    val pointTypeCode = zoneObj.optInt("point_type")
                    // optInt gives 0 for a missing point_type, and that 0 is matched against the
                    // codes like any other value.
                    val pointType = PointFilter.values().firstOrNull { it.code == pointTypeCode }
                        ?: PointFilter.ALL_POINTS  // Fallback на ALL_POINTS если код неизвестен

                    restrictedZones.add(
                        ZoneRestriction(
                            zoneId = id,
                            includedCityIds = includedCityIds,
                            boundary = boundary,
                            activePoints = nearPoints,
                            validPoints = validPoints,  // Отфильтрованные точки
                            pointType = pointType,      // Тип точек
                            dateFrom = dateFromCal,
                            dateTo = dateToCal,
                            centralLat = null,
                            centralLon = null
                        )
                    )
                }
            }
        }
        //------------------------------------------------------------------------------
        val uid = json.optLong("user_id", 0L)
        // This flag defaults to 1, so a missing scores_disabled counts as disabled;
        // beta_tester_enabled below defaults to 1 in the same way, while the other flags here
        // default to false.
        val isScoreExchangeDisabled = json.optInt("scores_disabled", 1) == 1
        val isPaidFromScoreExchangeAllowed = json.optInt("scores_converter", 0) == 1
        val isRangePricesAllowed = json.optInt("price_range_enabled") == 1
        // optDouble gives NaN for a missing percent, and toFloat keeps it as NaN.
        val isRangePricesAllowedPercent = json.optDouble("price_range_percent").toFloat()
        val isSplitPricesAllowed = json.optInt("taxometr_split_price_enabled") == 1
        val isUserBetaTester = json.optInt("beta_tester_enabled", 1) == 1
        val isArrivalTimeRangeEnabled = json.optInt("time_of_arrival_range_enabled", 0) == 1
        val isPyramidPromoEnabled = json.optInt("promo_piramide_enabled", 0) == 1
        val isPromoAdvanceDisabled = json.optInt("promotions_disabled", 0) == 1
        val isReminderDisplayDisabled = json.optInt("mobile_pay_notice_disabled", 0) == 1
        //----------------------------------------------------------------------------------
        json.optInt("enable_auction_h_price", 0)
        json.optNullableInt("auction_orders_max_open_count")
        // Global auction settings use the same defaults and the same division by 100 as the
        // per-city settings in parseAppConfig, but read their values from long key names on the
        // root object.
        val auctionSetting2 = AuctionSetting(
            isEnabled = json.optInt("auction_orders_enabled", 0) == 1,
            isEnabledTaxometr = json.optInt("auction_orders_enabled_taxo", 0) == 1,
            ttl          = json.optInt("auction_orders_ttl", 30),
            minPrice       = json.optInt("auction_orders_min_price", 0),
            minPriceProc   = json.optInt("auction_min_price_proc", 0) / 100f,
            maxPriceProc   = json.optInt("auction_max_price_proc", 300) / 100f,
            priceStep      = json.optInt("auction_price_step", 10),
            disabledTa     = json.optString("auction_disabled_ta").split(",")
                .mapNotNull(String::toIntOrNull).toSet(),
            slots          = parseAuctionChances(json.optString("auction_chance_sett")),
            waitLimit      = json.optInt("auction_orders_ttl_payment", 30)
        )
        //----------------------------------------------------------------------------------
        val splitPricesAllowSettlement = json.optInt("paid_waiting_round_to_min_disabled", 0) == 1
        // City ids come from a comma list; non-numeric parts are dropped.
        val splitPricesAllowSettlementCityIds = json.optString("paid_waiting_disabled_cities").split(",").mapNotNull { it.toIntOrNull() }.toSet()
        //----------------------------------------------------------------------------------
        val bonusesProc = json.optNullableInt("bonuses_proc_of_order")
        val bonusesMinPrice = json.optInt("bonuses_min_primary_price", 0)
        val use_external_link = json.optInt("become_driver_use_external_link", 0) == 1
        val show_gruz_car_markers_with_taxi = json.optInt("show_gruz_car_markers_with_taxi", 0) == 1
        val become_driver_link = json.optString("become_driver_link")
        val dosta_button_cities = json.optString("dosta_button_cities").split(",").mapNotNull { it.toIntOrNull() }.toSet()
        // Uses the same code-list rule as the exclusion sets above.
        val isRefillForceDirectToPaymentSystem = json.optString("refill_force_available_payments").split(",").mapNotNull { profitCodeString ->
            val pc = profitCodeString.toIntOrNull() ?: -1
            PaymentType.fromCode(pc)
        }.toSet()
        // Integer division turns seconds into whole minutes, rounding down: 150 gives 2 and 59
        // gives 0.
        val no_cars_time_limit_sec = json.optInt("no_cars_time_limit_sec", 0) / 60
        val show_fake_assigned_auto_sec: Int? = json.optNullableInt("show_fake_assigned_auto_sec")
        val show_fake_assigned_auto2_sec: Int? = json.optNullableInt("show_fake_assigned_auto2_sec")
        val forced_show_radar_for_near_time_order: Boolean = json.optInt("forced_show_radar_for_near_time_order", 0) == 1
        val gruz_rent_time_mins: Int = json.optInt("gruz_rent_time_mins", 0)
        val gruz_add_hour_disabled: Boolean = json.optInt("gruz_add_hour_disabled", 0) == 1
        // An absent "dsw" passes an empty string to ServerListParser.
        val extraServers = ServerListParser.parseServerList(json.optString("dsw",""))
        val isAutoExchangeMs: Boolean = json.optInt("taxo_a_enabled", 0) == 1
        val nearestCarsRadiusM: Int? =  json.optNullableInt("nearest_cars_radius_m")
        // Each flag here is true only when its key equals 1. The dis_ keys feed fields named
        // disable_ or disable, and the enbl_ keys feed fields named enable_ or enable.
        val is_support_chat_available_things: Boolean = json.optInt("dis_oltr", 0) == 1
        val is_operator_call_available_things: Boolean = json.optInt("dis_oper_call", 0) == 1
        val is_ask_koord_call_available_things: Boolean = json.optInt("dis_okk_call", 0) == 1
        val is_emergency_chat_available_things: Boolean = json.optInt("enbl_okk_chat", 0) == 1
        val is_driver_chat_available_things: Boolean = json.optInt("enbl_driver_chat", 0) == 1
        val is_black_list_available_things: Boolean = json.optInt("enbl_black_list", 0) == 1
        val hideOrderTimeSelection: Boolean = json.optInt("hide_order_time_selection", 0) == 1
        val enableAcceleration: Boolean = json.optInt("enable_acceleration", 0) == 1
        // Percent becomes a fraction: the default 10 gives 0.1 and 25 gives 0.25.
        val accPriceStepProc = json.optInt("acc_price_step_proc", 10).let { proc ->
            proc.toDouble() / 100.0
        }
        val accPriceStepFix = json.optInt("acc_price_step_fix", 0)
        // A missing multiplier reads as 0.0.
        val accMaxPriceMultiplier = json.optDouble("acc_max_price_multiplier", 0.0)
        val hideFakeCarsCountOnRadar = json.optInt("hide_fake_cars_count_on_radar", 0) == 1
        val current_version_code_android = json.optNullableInt("current_version_code_android")
        val min_version_code_android = json.optNullableInt("min_version_code_android")

        val adr_fulltext_search = json.optInt("adr_fulltext_search", 0) == 1
        val adrFulltextSearchSource = json.optString("adr_fulltext_search_source")
        val adrClosestAddressSource = json.optString("adr_closest_address_source")
        val min_arrival_tm: Int? = json.optNullableInt("min_arrival_tm")
        val offerFranchEn: Boolean = json.optInt("offer_franch_en", 0) == 1
        val offerFranchTmMin: Int? = json.optNullableInt("offer_franch_tm_min")
        val ctmb_gmap: Boolean = json.optInt("ctmb_gmap", 0) == 1

        // Looks up the current city's currencyId among the parsed currencies; the result is null
        // when there is no city or no match.
        val defaultCurrency = currentCity?.currencyId?.let { id ->
            currencys.find { it.id == id }
        }
        // The order follows HashMap iteration, which is not tied to currency id or input order.
        val bonuses = bonusesHashMapCurr.values.toList()
        // "50,100,x" gives [50, 100]; an absent key gives an empty list.
        val optionalTaValues = json.optString("tip_amounts").split(",").mapNotNull { a -> a.toIntOrNull() }
        // Tips stay enabled unless tips_disabled is exactly 1, so a missing key counts as enabled.
        val tipsAllowed = json.optInt("tips_disabled") != 1
        val hideFakeLinkFromTaxiPage = json.optInt("hide_fake_link_from_taxi_page", 0) == 1
        // An empty link becomes null rather than an empty string.
        val carSbsrcLink = json.optString("car_sbsrc_link").let { res ->
            if(res.isNotEmpty()) res else null
        }
        val gruzScoreooterEnabled: Boolean = json.optInt("scooters_enabled", 0) == 1


        // Enabled unless sber_spasibo_disabled is exactly 1.
        val sberSpasiboCashbackEnable = json.optInt("sber_spasibo_disabled", 0) != 1
        // NaN marks a missing percent, which gives the default 0.03; otherwise the value is
        // divided by 100, so 5 gives 0.05.
        val sberSpasiboCashbackProc = json.optDouble("sber_spasibo_cashback_proc", Double.NaN).let {
            if (it.isNaN()) 0.03 else (it/100.0)
        }
        val gfHideCheaperTime = json.optInt("gf_hide_cheaper_time") == 1

        val tg_bot_url = json.optString("tg_bot_url")

        val isOrderEditingAllowed = json.optInt("is_order_editing_enabled") == 1
        val enablePriceVariants = json.optInt("enable_price_variants") == 1
        val preselectDefaultCityTariff = json.optInt("preselect_default_city_tariff") == 1
        val enable2gis = json.optInt("enable_2gis") == 1

        // Status and error again come from the root object; everything else parsed above goes into
        // one SettingsEntity.
        return ExtendedStatusResult(
            status = parseStatus(json),
            error = parseError(json),
            flagged = isLastServerUrlValid,
            details = SettingsEntity(
                user_id = uid,
                scores_disabled = isScoreExchangeDisabled,
                scores_converter = isPaidFromScoreExchangeAllowed,
                taximeter_price_range_enabled = isRangePricesAllowed,
                taximeter_price_range_percent = isRangePricesAllowedPercent,
                taximeter_split_price_enabled = isSplitPricesAllowed,
                beta_testing_enabled = isUserBetaTester,
                time_of_arrival_range_enabled = isArrivalTimeRangeEnabled,
                promo_piramide_enabled = isPyramidPromoEnabled,
                promotions_disabled = isPromoAdvanceDisabled,
                google_pay_notice_disabled = isReminderDisplayDisabled,
                paid_waiting_round_to_min_disabled = splitPricesAllowSettlement,
                paid_waiting_disabled_cities = splitPricesAllowSettlementCityIds,
                utc = timestampUtc,
                notAvailablePayments = notAvailablePayments,
                taximeterNotAvailablePayments = taxometrNotAvailablePayments,
                splitPriceNotAvailablePayments = splitPriceNotAvailablePayments,
                taximeterSplitPriceNotAvailablePayments = taxometrSplitPriceNotAvailablePayments,
                citiesNotAvailablePayments = en_acc,
                editOrderAvailablePayments = notAvailablePaymentsForEdit,
                bonusesNotAvailablePayments = bonusesNotAvailablePayments,
                bonusesProcOfOrder = bonusesProc,
                bonusesMinPrimaryPrice = bonusesMinPrice,
                become_driver_use_external_link = use_external_link,
                show_gruz_car_markers_with_taxi = show_gruz_car_markers_with_taxi,
                become_driver_link = become_driver_link,
                dosta_button_cities = dosta_button_cities,
                refill_force_available_payments = isRefillForceDirectToPaymentSystem,
                no_cars_time_limit_min = no_cars_time_limit_sec,
                radar_selection_show_sonar_sec = show_fake_assigned_auto_sec,
                radar_selection_show_fake_assigned_sec = show_fake_assigned_auto2_sec,
                forced_show_radar_for_near_time_order = forced_show_radar_for_near_time_order,
                gruz_rent_time_mins = gruz_rent_time_mins,
                gruz_add_hour_disabled = gruz_add_hour_disabled,
                addedServerAddresses = extraServers,
                taxo_a_enabled = isAutoExchangeMs,
                nearest_cars_radius_m = nearestCarsRadiusM,
                disable_order_tracking = is_support_chat_available_things,
                disable_operator_call = is_operator_call_available_things,
                disableOkkCall = is_ask_koord_call_available_things,
                enableOkkChat = is_emergency_chat_available_things,
                enable_driver_chat = is_driver_chat_available_things,
                enable_drivers_black_list = is_black_list_available_things,
                hide_order_time_selection = hideOrderTimeSelection,
                enable_acceleration = enableAcceleration,
                acceleration_price_step_proc = accPriceStepProc,
                acceleration_price_step_fix = accPriceStepFix,
                acceleration_max_price_multiplier = accMaxPriceMultiplier,
                hide_fake_cars_count_on_radar = hideFakeCarsCountOnRadar,
                current_app_version = current_version_code_android,
                min_app_version = min_version_code_android,
                adr_fulltext_search = adr_fulltext_search,
                adr_fulltext_search_source = adrFulltextSearchSource,
                adr_closest_address_source = adrClosestAddressSource,
                min_time_of_arrival = min_arrival_tm,
                offer_franch_en = offerFranchEn,
                offer_franch_tm_min =  offerFranchTmMin,
                useGoogleMaps = ctmb_gmap,
                kistochki_enabled = isKistEnabled,
                kistochki_locs = positions,
                city = currentCity,
                curentCurrency = defaultCurrency,
                ads = newsList,
                all_zones = zones,
                regions = availableCities,
                currencies = currencys,
                refill_balance_bonus = bonuses,
                relevantTips = ArrayList(optionalTaValues),
                isTipsEnabled = tipsAllowed,
                defaultDiscountCards = allowedCards,
                gazpromBonusActive = isGasPriceEnabled2,
                gazpromCashbackPercent = dGasOffer,
                hideFakeTariffLinksFromTaxiPage = hideFakeLinkFromTaxiPage,
                carSubscriptionDetailsLink = carSbsrcLink,
                scootersEnabled = gruzScoreooterEnabled,
                sberSpasiboEnabled = sberSpasiboCashbackEnable,
                sberSpasiboCashbackProc = sberSpasiboCashbackProc,
                gfHideCheaperTimeMessage = gfHideCheaperTime,
                restrictedZones = restrictedZones,
                tgSupportBotUrl = tg_bot_url,
                isOrderEditingEnabled = isOrderEditingAllowed,
                isPriceVariantsEnabled = enablePriceVariants,
                preselectDefaultCityTariff = preselectDefaultCityTariff,
                useDgisRouting = enable2gis,
                auctionSetting = auctionSetting2
            )
        )
    }

    companion object {

        @JvmStatic
        fun parseCity(js: JSONObject): CityInfo {
            // "phones" is required, and getJSONObject throws when it is missing or not an object.
            val phones: JSONObject = js.getJSONObject("phones")
            // "tmz" is read only when "timezone" is absent, because optString returns its fallback
            // only in that case. Hours become minutes, so "-3.5" gives -210. An unparsable value,
            // including an empty string, uses the device's raw offset.
            val timeZone = DateComparator.timeZoneOf(
                js.optString("timezone", js.optString("tmz")).toDoubleOrNull()
                    ?.let { (it * 60).toInt() // часы → минуты
                    }
                    ?: (TimeZone.getDefault().rawOffset / 60_000) // fallback: локальный часовой пояс устройства
            )

            val baseLang = js.optString("base_lang")

            // A number given as "+0" is stored as an empty string; any other value is kept as
            // given.
            var psh1 = phones.optString("operator")
            var psh2 = phones.optString("okk")
            var psh3 = phones.optString("bk")
            var psh4 = phones.optString("sms_order")
            if(psh1 == "+0") psh1 = ""
            if(psh2 == "+0") psh2 = ""
            if(psh3 == "+0") psh3 = ""
            if(psh4 == "+0") psh4 = ""

            js.optInt("default_type_auto", -1)
            js.optNullableInt("bonuses_proc")
            js.optInt("bonuses_min_primary_price", 0)

            // Defaults for absent keys are a cash radius of 75, currency 0, img_group 0 and
            // ap_time 10; an empty base_lang becomes null.
            return CityInfo(
                id = js.optInt("id"),
                dspZoneId = js.optString("zone", ""),
                cityName = js.optString("name", ""),
                cityCenter = GeoPoint2(
                    js.optDouble("center_lat"),
                    js.optDouble("center_lng")
                ),
                radiusKmCash = js.optInt("radius_cash_km", 75),
                currencyId = js.optInt("id_currency", 0),
                baseTariffTypeId = ServiceType.fromCode(js.optString("type")),
                operatorPhone = psh1,
                okkPhone = psh2,
                bkPhone = psh3,
                smsOrderPhone = psh4,
                tileSource = parseTileSource(js.optString("map_tiles2")),
                timeZone = timeZone,
                imgGroup = js.optInt("img_group", 0),
                baseLang = if(baseLang.isEmpty()) null else baseLang,
                openingTime = js.optInt("ap_time", 10)
            )
        }

        /**
         * Parses ";"-separated entries of three numbers. "50:120:30" gives TimeSlotRate(30, 0.5,
         * 1.2): the third value as is, the first and second divided by 100. Entries with fewer
         * than three parts or a non-numeric part are skipped, so an empty string returns an empty
         * list.
         */
        @JvmStatic
        fun parseAuctionChances(ac: String): ArrayList<TimeSlotRate> {
            val set = ArrayList<TimeSlotRate>()
            ac.split(";").forEach { code ->
                val values = code.split(":")
                if (values.size >= 3) {
                    val isSelected = values[0].toIntOrNull()
                    val priceProcPercent = values[1].toIntOrNull()
                    val timeTtl = values[2].toIntOrNull()
                    if (isSelected != null && priceProcPercent != null && timeTtl != null)
                        set.add(TimeSlotRate(timeTtl, isSelected / 100.0, priceProcPercent / 100.0))
                }
            }
            return set
        }

        /**
         * Returns null unless the string contains all three placeholders {z}, {x} and {y}. A value
         * starting with http: or https: becomes an AbsoluteTileSource unchanged; any other value
         * becomes an EndPoint path.
         */
        @JvmStatic
        fun parseTileSource(mapraw: String): TileSource? {
            if (mapraw.isNotEmpty() && mapraw.contains("{z}") && mapraw.contains("{x}") && mapraw.contains("{y}")) {
                return when (mapraw.startsWith("http:") || mapraw.startsWith("https:")) {
                    true -> AbsoluteTileSource(mapraw)
                    false -> {
                        // A value starting with "/" passes unchanged. Any other value gets "/"
                        // prefixed at its start, so "tiles/{z}/{x}/{y}" becomes
                        // "/tiles/{z}/{x}/{y}".
                        val fixedMapRaw = when (mapraw.startsWith("/")) {
                            true -> mapraw
                            false -> "/$mapraw"
                        }
                        EndPoint(fixedMapRaw)
                    }
                }
            }
            // Also reached for strings that lack any placeholder, such as "tiles/{z}/{x}".
            return null
        }
    }

}
