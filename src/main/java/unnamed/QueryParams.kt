package unnamed

import java.util.ArrayList
import java.util.HashMap

class QueryParams {
    var level: EncryptionType = EncryptionType.NO

    private val params = HashMap<String, String>()
    private val extras = HashMap<String, String>()
    private val locations = ArrayList<LocationEntry>()

    fun putString(key: String, value: String) {
        params[key] = value
    }

    /**
     * Numbers are stored as their toString text. A repeated key replaces the earlier value.
     */
    fun putInt(key: String, value: Int) {
        params[key] = value.toString()
    }

    fun putLong(key: String, value: Long) {
        params[key] = value.toString()
    }

    fun putFloat(key: String, value: Float) {
        params[key] = value.toString()
    }

    /**
     * Output is params, then extras, then one repeated loc pair per location, joined with '&'.
     * Order inside each map follows HashMap iteration, so it is not fixed.
     */
    override fun toString(): String {
        val strParams = ArrayList<String>()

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
                strParams.add("loc=${value.value}")
        }

        return strParams.joinToString("&")
    }
}
