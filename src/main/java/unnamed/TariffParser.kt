/*
 * Turns a tariffs JSON reply into a TariffsResponse in a fixed order of steps. Names are read
 * first because both tariff layouts look up their display name by id. The tariff list is then
 * built from positional arrays, and the later steps search that list as it grows. Interchangeable
 * copies for the requested city are appended, then reference entries that wrap an existing
 * non-reference tariff, then one synthetic fastest entry. Status, error and counters come last
 * through the inherited parser methods.
 */
package unnamed

import org.json.JSONArray
import ru.seltetia.cydera.R
import org.json.JSONObject

class TariffParser(
    val rules: CityRepository
) : ResponseParser() {

    /**
     * cityId is used only to decide which interchange groups apply. Every other step reads the
     * JSON alone.
     */
    fun parseTariffs(json: JSONObject, cityId: Int): TariffsResponse {
        val names = hashMapOf<Int, String>()
        val tariffs = mutableListOf<Tariff>()
        val favorites = mutableListOf<Int>()

        // Each name may come as an object with id and name fields or as an [id, name] pair.
        // Entries with a missing id (-1) and other element types are ignored. A repeated id
        // overwrites the earlier name.
        json.optJSONArray("names")?.let { array ->
            for (i in 0 until array.length()) {
                when (val item = array.opt(i)) {
                    is JSONObject -> {
                        val id = item.optInt("id", -1)
                        val name = item.optString("name")
                        if (id != -1) {
                            names[id] = name.trim()
                        }
                    }
                    is JSONArray -> {
                        val id = item.optInt(0, -1)
                        val name = item.optString(1)
                        if (id != -1) {
                            names[id] = name.trim()
                        }
                    }
                }
            }
        }

        // Every element must be an array. getJSONArray throws for anything else, and that aborts
        // the whole parse because nothing here catches it.
        json.optJSONArray("car_classes")?.let { array ->
            for (i in 0 until array.length()) {
                val arr = array.getJSONArray(i)
                // A first element of 0 selects the wide layout read up to index 34; any other
                // value selects the short layout. optInt also returns 0 when the element is
                // missing, so a missing flag also picks the wide layout.
                val isV6 = arr.optInt(0) == 0
                val tariff = if (isV6) {
                    val id = arr.optInt(1)
                    // The service code is at index 30. A code that fromCode does not resolve
                    // becomes UNKNOWN.
                    val service = ServiceType.fromCode(arr.optString(30)) ?: ServiceType.UNKNOWN
                    // An id with no entry in the names map gets an empty name.
                    val name = names[id].orEmpty()
                    val carClassId = arr.optInt(24, -1)
                    // entries of class 18 are skipped
                    if (carClassId == 18) continue

                    // The listed class ids map straight to a class. Any other id, including -1
                    // when absent, falls back to the service's vehicle type. OTHER or a null type
                    // leaves carClass null.
                    val carClassEnum = when (carClassId) {
                        16 -> CarClass.TOW_TRUCK
                        39 -> CarClass.KIDS
                        40 -> CarClass.COURIER
                        41 -> CarClass.INTERCITY
                        42 -> CarClass.GRUZ
                        43 -> CarClass.FOR_BUSINESS
                        44 -> CarClass.VAN
                        45 -> CarClass.PREMIUM
                        46 -> CarClass.BUS
                        else -> when (service.vehicleType) {
                            VehicleType.COURIER -> CarClass.COURIER
                            VehicleType.BUS     -> CarClass.BUS
                            VehicleType.TOW_TRUCK_TAXI,
                            VehicleType.TOW_TRUCK_GRUZ -> CarClass.TOW_TRUCK
                            VehicleType.TAXI    -> CarClass.TAXI
                            VehicleType.GRUZ    -> CarClass.GRUZ
                            VehicleType.OTHER, null -> null
                        }
                    }

                    // Indices 2 through 10 go into TariffDetails in order.
                    val details = TariffDetails(
                        arr.optInt(2), arr.optInt(3), arr.optInt(4),
                        arr.optInt(5), arr.optInt(6), arr.optInt(7),
                        arr.optInt(8), arr.optInt(9), arr.optInt(10)
                    )

                    val levelCode = arr.optInt(18)
                    // A level code with no matching TariffLevel becomes UNKNOWN.
                    val level = TariffLevel.values().firstOrNull { it.code == levelCode } ?: TariffLevel.UNKNOWN
                    // The sizes are not stored in index order: height is at 26, width at 27 and
                    // depth at 28.
                    val dimensions = Dimensions(
                        width = arr.optInt(27),
                        height = arr.optInt(26),
                        depth = arr.optInt(28),
                        scale = arr.optDouble(29)
                    )

                    // Both fields are comma-separated id lists. Pieces that are not numbers,
                    // including the empty string from a missing field, are dropped, and repeated
                    // ids collapse in the set.
                    val classIds = arr.optString(15).split(",").mapNotNull { it.toIntOrNull() }.toSet()
                    val names2 = arr.optString(33).split(",").mapNotNull { it.toIntOrNull() }.toSet()

                    Tariff(
                        _id = id,
                        _cityFrom = arr.optInt(31),
                        _serviceType = service,
                        _name = name,
                        phone = arr.optString(12),
                        _additionalPhone = arr.optString(13).trim(),
                        carClass = carClassEnum,
                        priceH = arr.optInt(11),
                        _priceKm = arr.optInt(16),
                        _delimg = arr.optInt(14),
                        tariffDetails = details,
                        tariffLevel = level,
                        dimensions = dimensions,
                        _tariffLevel = arr.optInt(17),
                        _minFare = arr.optDouble(19),
                        _rate = arr.optDouble(20),
                        _rateDistance = arr.optDouble(21),
                        _rateTime = arr.optDouble(22),
                        _rateWait = arr.optDouble(23),
                        classIds = classIds,
                        carClassId = carClassId,
                        names2 = names2,
                        switched = arr.optInt(34),
                        isV6 = isV6
                    )
                } else {
                    // The short layout reads the service code from index 8, the source city from
                    // 9, class ids from 3 and dimensions from 4 to 7. Prices, rates and details
                    // are zeroed, carClassId is 0 and switched is -1.
                    val id = arr.optInt(1)
                    val service = ServiceType.fromCode(arr.optString(8)) ?: ServiceType.UNKNOWN
                    val name = names[id].orEmpty()
                    val carClassEnum = when (service.vehicleType) {
                        VehicleType.COURIER -> CarClass.COURIER
                        VehicleType.BUS     -> CarClass.BUS
                        VehicleType.TOW_TRUCK_TAXI,
                        VehicleType.TOW_TRUCK_GRUZ -> CarClass.TOW_TRUCK
                        VehicleType.TAXI    -> CarClass.TAXI
                        VehicleType.GRUZ    -> CarClass.GRUZ
                        VehicleType.OTHER, null -> null
                    }
                    Tariff(
                        _id = id,
                        _cityFrom = arr.optInt(9),
                        _serviceType = service,
                        _name = name,
                        phone = "", _additionalPhone = "",
                        carClass = carClassEnum,
                        priceH = 0, _priceKm = 0,
                        _delimg = arr.optInt(2),
                        tariffDetails = TariffDetails(0, 0, 0, 0, 0, 0, 0, 0, 0),
                        tariffLevel = TariffLevel.UNKNOWN,
                        dimensions = Dimensions(arr.optInt(5), arr.optInt(4), arr.optInt(6), arr.optDouble(7)),
                        _tariffLevel = 0,
                        _minFare = 0.0, _rate = 0.0, _rateDistance = 0.0, _rateTime = 0.0, _rateWait = 0.0,
                        classIds = arr.optString(3).split(",").mapNotNull { it.toIntOrNull() }.toSet(),
                        carClassId = 0,
                        names2 = emptySet(),
                        switched = -1,
                        isV6 = isV6
                    )
                }
                // Tariffs keep the array order. Class 18 entries never reach this point.
                tariffs.add(tariff)
            }
        }

        // Favorites are parsed from a comma-separated string. Each id is kept once in first-seen
        // order, and a missing key adds nothing.
        json.optString("ta_short_list").split(",").forEach {
            it.toIntOrNull()?.let { id -> if (id !in favorites) favorites.add(id) }
        }

        // A group applies only when the requested city is in city_from. For each listed tariff id,
        // the first tariff with that id whose source city equals city_to and whose service matches
        // type is wrapped and appended. A missing city_to reads as -1.
        json.optJSONArray("intercambiabilidad")?.let { array ->
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                val cityFrom = mutableSetOf<Int>()
                val tariffIds = hashSetOf<Int>()

                obj.optJSONArray("city_from")?.let { from ->
                    for (j in 0 until from.length()) cityFrom.add(from.optInt(j))
                }

                obj.optJSONArray("ta")?.let { tas ->
                    for (j in 0 until tas.length()) tariffIds.add(tas.optInt(j))
                }

                val service = ServiceType.fromCode(obj.optString("type"))
                val cityTo = obj.optInt("city_to", -1)

                if (cityFrom.contains(cityId)) {
                    tariffIds.forEach { taId ->
                        val match = tariffs.firstOrNull {
                            it.cityFrom == cityTo && it.id == taId && it.serviceType == service
                        }
                        match?.let { tariffs.add(InterchangeableTariff(it)) }
                    }
                }
            }
        }

        // Each reference wraps the first tariff with ta_id that is not itself a ReferenceTariff.
        // References with no such tariff add nothing.
        json.optJSONArray("references")?.let { array ->
            for (i in 0 until array.length()) {
                // a malformed reference or option list skips the whole reference
                try {
                    val ref = array.getJSONObject(i)
                    val id = ref.optInt("ta_id", -1)
                    val opts = mutableListOf<NameEntry>()
                    // Options are read only when the key exists. An empty option list is stored as
                    // null.
                    if (ref.has("ta_options")) {
                        val arr = ref.getJSONArray("ta_options")
                        for (j in 0 until arr.length()) {
                            val opt = arr.getJSONObject(j)
                            opts.add(
                                NameEntry(
                                    opt.optInt("opt_id"),
                                    opt.optString("name"),
                                    opt.optString("name_key")
                                )
                            )
                        }
                    }

                    val existing = tariffs.firstOrNull { it !is ReferenceTariff && it.id == id }
                    existing?.let {
                        // An unresolved ta_type falls back to DEFAULT here, not UNKNOWN as in the
                        // tariff arrays.
                        val service = ServiceType.fromCode(ref.optString("ta_type")) ?: ServiceType.DEFAULT
                        val carClassEnum = when (service.vehicleType) {
                            VehicleType.COURIER -> CarClass.COURIER
                            VehicleType.BUS     -> CarClass.BUS
                            VehicleType.TOW_TRUCK_TAXI,
                            VehicleType.TOW_TRUCK_GRUZ -> CarClass.TOW_TRUCK
                            VehicleType.TAXI    -> CarClass.TAXI
                            VehicleType.GRUZ    -> CarClass.GRUZ
                            VehicleType.OTHER, null -> null
                        }
                        // A missing img_id or a value of -1 is stored as null.
                        tariffs.add(
                            ReferenceTariff(
                                name = ref.optString("name"),
                                description = ref.optString("description"),
                                shortDescription = ref.optString("short_description"),
                                serviceType = service,
                                carClass = carClassEnum,
                                nameKey = ref.optString("name_key"),
                                descriptionKey = ref.optString("description_key"),
                                shortDescriptionKey = ref.optString("short_description_key"),
                                switchTo = ref.optInt("switch_to_type") == 1,
                                options = if (opts.isEmpty()) null else opts,
                                imgId = ref.optInt("img_id", -1).takeIf { it != -1 },
                                base = it
                            )
                        )
                    }
                } catch (_: Exception) {}
            }
        }

        val fastest = mutableListOf<Int>()
        // Fastest ids are parsed like favorites: numeric, unique and in first-seen order.
        json.optString("fastest_tariff_ids").split(",").forEach {
            it.toIntOrNull()?.let { id -> if (id !in fastest) fastest.add(id) }
        }

        // The candidate with the lowest priority wins, and ties keep the earlier entry. Example:
        // priorities 5, 3, 3 pick the second entry.
        if (fastest.isNotEmpty()) {
            val candidates = tariffs.filter { it.id in fastest }
            var first = candidates.firstOrNull()
            if (candidates.size > 1) {
                first = candidates.first()
                var minPriority = first!!.priority
                candidates.drop(1).forEach {
                    if (minPriority > it.priority) {
                        first = it
                        minPriority = it.priority
                    }
                }
            }
            // The synthetic entry is added only when at least two list entries match. A single
            // match is never duplicated.
            if (first != null && candidates.size >= 2) {
                val base = first!!
                // The synthetic entry gets id 2000000 and switched 2000000, and its name comes
                // from a string resource through the repository's context. Its other fields are
                // filled from the chosen tariff's values.
                tariffs.add(
                    Tariff(
                        _id = 2000000,
                        _cityFrom = base.cityFrom,
                        _serviceType = base.serviceType,
                        _name = rules.context.getString(R.string.ya_fastest),
                        phone = "", _additionalPhone = "",
                        carClass = base.carClass,
                        priceH = base.priority,
                        _priceKm = base.baseTime,
                        _delimg = base.baseDistance,
                        tariffDetails = base.details,
                        tariffLevel = base.tariffLevel,
                        dimensions = base.dimensions,
                        _tariffLevel = base.minFare,
                        _minFare = base.rate,
                        _rate = base.rateDistance,
                        _rateDistance = base.rateTime,
                        _rateTime = base.rateWait,
                        _rateWait = base.rateExtra,
                        classIds = base.classIds,
                        carClassId = base.bonus,
                        names2 = base.names2,
                        switched = 2000000,
                        isV6 = base.isV6
                    )
                )
            }
        }

        // The fastest id list is returned even when no synthetic entry was added.
        val error = parseStatus(json)
        val breakdown = parseError(json)
        // A missing counter or default type reads as 0.
        val carClassesV = json.optInt("car_classes_v")
        val defaultType = json.optInt("default_type_auto")

        return TariffsResponse(
            error, breakdown, carClassesV, defaultType,
            favorites, names, tariffs, fastest
        )
    }
}
