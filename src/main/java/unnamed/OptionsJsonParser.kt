/*
 * Turns a JSON response into a selectable options state. The "options" array becomes plain car
 * options and "options_b" becomes countable options with minimum and maximum counts, next to the
 * status and result from the base parser. Both lists decode each entry through the static
 * parseOption.
 */
package unnamed

import kotlin.math.abs
import org.json.JSONObject

class OptionsJsonParser : ResponseParser() {

    fun parseOptions(json: JSONObject): SelectableOptionsState {
        val options = mutableListOf<CarOption>()
        val abOptions = mutableListOf<CountableOption>()

        val optionsArray = json.optJSONArray("options")
        // A missing array leaves its list empty instead of failing.
        if (optionsArray != null) {
            for (i in 0 until optionsArray.length()) {
                options.add(parseOption(optionsArray.getJSONObject(i)))
            }
        }

        val optionsBArray = json.optJSONArray("options_b")
        if (optionsBArray != null) {
            for (i in 0 until optionsBArray.length()) {
                val obj = optionsBArray.getJSONObject(i)
                // The countable id is offset by 1000, so option 5 becomes 1005. A missing cnt_min
                // or cnt_max reads as 0.
                abOptions.add(CountableOption(parseOption(obj).id + 1000, parseOption(obj), obj.optInt("cnt_min"), obj.optInt("cnt_max")))
            }
        }

        val status = parseStatus(json)
        return SelectableOptionsState(status, parseResult(json), options, abOptions)
    }

    companion object {
        @JvmStatic
        fun parseOption(json: JSONObject): CarOption {
            val priceInt = json.optInt("price")
            // The sign of the price picks its kind: 0 is free, -150 becomes a multiplier of 150,
            // and 200 becomes an amount of 200.
            val price = when {
                priceInt == 0 -> TypedItem(0, ValueType.FREE)
                priceInt < 0 -> TypedItem(abs(priceInt), ValueType.MULTIPLIER)
                else -> TypedItem(priceInt, ValueType.AMOUNT)
            }
            val id = json.optInt("id_option")
            // The city is -1 when absent.
            val cityId = json.optInt("city", -1)
            val name = json.optString("name")
            val description = json.optString("description")
            val sortOrder = json.optInt("order_by")
            val cargoAddTimeLoading = json.optInt("added_min_in", 0)
            // Splits the comma list and drops pieces that are not numbers, so "3,x,7" gives {3, 7}
            // and an empty string gives an empty set.
            val disabledTariffs = json.optString("disabled_ta").split(',')
                    .mapNotNull { it.toIntOrNull() }.toSet()
            val enabledTariffs = json.optString("enabled_ta").split(',')
                    .mapNotNull { it.toIntOrNull() }.toSet()
            val pricelistIds = json.optString("disable_opt").split(',')
                    .mapNotNull { it.toIntOrNull() }.toSet()
            // Only exactly 1 counts as true.
            val isHidden = (json.optInt("hidden", 0) == 1)
            val isDisabled = (json.optInt("disabled", 0) == 1)
            return CarOption(
                id,
                cityId,
                name,
                description,
                price,
                sortOrder,
                cargoAddTimeLoading,
                disabledTariffs,
                enabledTariffs,
                pricelistIds,
                isHidden,
                isDisabled
            )
        }
    }
}
