/*
 * Builds a query string from key-value pairs. The put methods store each value as a string in
 * params and return the same instance so calls can chain, and a later put with the same key
 * replaces the earlier value. toString joins params, then extras, then one entry per location,
 * with "&". Within params and extras the order follows HashMap iteration, not insertion order.
 */
package unnamed

import java.util.ArrayList
import java.util.HashMap

class QueryParams {
    var level: ConsentLevel = ConsentLevel.NO

    val params = HashMap<String, String>()
    val extras = HashMap<String, String>()
    val locations = ArrayList<LocationEntry>()

    fun putString(key: String, value: String): QueryParams {
        params[key] = value
        return this
    }

    fun putInt(key: String, value: Int): QueryParams {
        params[key] = value.toString()
        return this
    }

    fun putLong(key: String, value: Long): QueryParams {
        params[key] = value.toString()
        return this
    }

    /**
     * Unlike the other puts, this returns nothing, so it cannot be chained.
     */
    fun putFloat(key: String, value: Float) {
        params[key] = value.toString()
    }

    override fun toString(): String {
        val strParams = ArrayList<String>()

        // Keys and values are written as they are, and an empty query gives an empty string.
        if (params.isNotEmpty()){
            for ((key, value) in params)
                strParams.add("$key=$value")
        }
        if (extras.isNotEmpty()){
            for ((key, value) in extras)
                strParams.add("$key=$value")
        }
        if (locations.isNotEmpty()){
            for (value in locations)
                // Each location adds its own loc entry, so two locations give loc=a&loc=b.
                strParams.add("loc=${value.value}")
        }

        return strParams.joinToString("&")
    }

    /**
     * A null value leaves params unchanged, so no key is added.
     */
    companion object {
        // The static form most request builders fill a query with.
        @JvmStatic
        fun putString(params: QueryParams, key: String, value: String?): QueryParams =
            if (value != null) params.putString(key, value) else params

        @JvmStatic
        fun putInt(params: QueryParams, key: String, value: Int): QueryParams = params.putInt(key, value)

        @JvmStatic
        fun putLong(params: QueryParams, key: String, value: Long): QueryParams = params.putLong(key, value)
    }
}
