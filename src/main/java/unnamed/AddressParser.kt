/*
 * Splits a raw address string into its main text and its bracketed addition, and turns an
 * AddressEntity search result into the JSON object for an order point. buildPointJson picks one
 * set of address details and builds a note from the POI title, locality and entity note. It then
 * derives the main address line and writes the coordinates through formatCoordinate, leaving out
 * keys that have no value. It keeps no state: each call reads only its arguments and app
 * resources.
 */
package unnamed

import org.json.JSONObject
import ru.seltetia.cydera.R
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.regex.Pattern

/**
 * Общие утилиты парсинга адресов и построения JSON-точки заказа.
 */
object AddressParser {

    /**
     * Group 1 takes everything before the first '['. Group 5 takes the text inside the last
     * bracket pair after it, because the greedy (.*) backtracks to the last match. For "[a] x
     * [b]", group 1 is empty and group 5 is "b". With no bracket, or with an empty "[]", group 5
     * is null.
     */
    @JvmField
    val ADDRESS_PATTERN: Pattern = Pattern.compile(
        "^([^\\[]*)((.*)(\\[([^\\]]+)\\])(.*)|.*)$"
    )

    /**
     * Разбирает адрес формата "основной адрес [дополнение]" на основную часть
     * и дополнительную в скобках.
     */
    @JvmStatic
    fun parseAddress(address: String): ParsedAddress {
        val matcher = ADDRESS_PATTERN.matcher(address)
        // When the pattern does not match the whole input, the address comes back untouched with
        // an empty extra part.
        if (!matcher.matches()) return ParsedAddress(address, "")

        // Only the main part is trimmed of leading and trailing spaces and control characters; the
        // bracket text keeps its spaces. For example, "Lenina 5 [entrance 2]" gives "Lenina 5" and
        // "entrance 2".
        val details: String = matcher.group(1)?.trim { it <= ' ' } ?: ""
        val extra: String = matcher.group(5) ?: ""
        return ParsedAddress(details, extra)
    }

    /**
     * Форматирует координату в 6 знаков после запятой с разделителем "."
     * (независимо от локали).
     */
    @JvmStatic
    fun formatCoordinate(value: Double): String =
        BigDecimal.valueOf(value)
            .setScale(6, RoundingMode.HALF_UP)
            .toString()
            .replace(",", ".")

    /**
     * Строит JSON-объект точки маршрута из [AddressEntity].
     *
     * @param candidate элемент поиска адресов
     * @param preferredLang при совпадении выбирает альтернативный набор деталей адреса
     * @param localityName добавляется в примечание точки
     */
    @JvmStatic
    fun buildPointJson(
        candidate: AddressEntity,
        nameResolver: AppUtils,
        preferredLang: String?,
        localityName: String?
    ): JSONObject {
        val json = JSONObject()

        val alternativeDetails = candidate.dopDetails
        // The alternative details are used only when both preferredLang and dopDetails exist and
        // preferredLang contains the alternative's lang as a substring. For example, "en-US"
        // contains "en". Otherwise the main details are used.
        val addressDetails = if (preferredLang != null && alternativeDetails != null &&
            preferredLang.contains(alternativeDetails.lang)
        ) {
            alternativeDetails
        } else {
            candidate.details
        }

        val statusElements = mutableListOf<String>()
        val poiTitle = addressDetails.name

        // The POI title goes into the note only for POI items that are not favorites. The locality
        // and the entity note follow, in that order.
        if (poiTitle.isNotEmpty()) {
            if (candidate.itemType == AddressType.POI && candidate.spec != AddressSpec.FAVORITE) {
                statusElements.add(poiTitle)
            }
        }
        if (!localityName.isNullOrEmpty()) {
            statusElements.add(localityName)
        }
        if (!candidate.note.isNullOrEmpty()) {
            statusElements.add(candidate.note!!)
        }

        // Empty parts are never added. Title "Mall", locality "Tver" and note "Gate 3" give "Mall.
        // Tver. Gate 3"; an empty list gives "", and the "n" key is skipped.
        val statusText = statusElements.joinToString(". ")

        // The main line prefers the highway. When the highway is empty, it falls back to the POI
        // title, or to "" for favorites. Map points with distKm above 0.1 are then passed through
        // the R.string.near format: distKm 0.25 wraps the line, while 0.1 does not.
        val paramA = addressDetails.highway.ifEmpty {
            if (candidate.spec == AddressSpec.FAVORITE) "" else poiTitle
        }.let { a ->
            if (candidate.source == AddressSource.MAP && candidate.distKm > 0.1) {
                ResourceProvider.getAppContext().getString(R.string.near, a)
            } else {
                a
            }
        }

        val city = addressDetails.parent
        val building = addressDetails.house
        val ent = addressDetails.enter

        // Latitude goes to "x" and longitude to "y", each rounded half-up to six decimals. For
        // example, 55.75582612 becomes "55.755826" and 37.6 becomes "37.600000".
        json.put("x", formatCoordinate(candidate.location.latitude))
        json.put("y", formatCoordinate(candidate.location.longitude))
        // An empty main line is replaced by the unknown-address string, so "a" is always written.
        json.put(
            "a",
            if (paramA.isEmpty()) ResourceProvider.getAppContext()
                .getString(R.string.unknown_address) else paramA
        )

        // The house number is written only together with a non-empty main line.
        if (paramA.isNotEmpty() && building.isNotEmpty()) {
            json.put("h", building)
        }
        if (ent.isNotEmpty()) {
            json.put("p", ent)
        }
        if (city.isNotEmpty()) {
            json.put("c", city)
        }
        if (statusText.isNotEmpty()) {
            json.put("n", statusText)
        }

        // 1 marks a point whose source is the map; 0 marks any other source.
        json.put("m", if (candidate.source == AddressSource.MAP) 1 else 0)

        return json
    }
}
