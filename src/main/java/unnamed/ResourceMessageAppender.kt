/*
 * Adds a message built from the input string to a list, using the kind to choose the string
 * resource.
 */
package unnamed

import ru.seltetia.cydera.GfApplication
import ru.seltetia.cydera.R

class ResourceMessageAppender(private val list: ArrayList<String>, private val kind: Int) : (String) -> Any? {
    /**
     * Kinds 0, 1 and 2 put the input into a formatted resource string; any other kind adds it as
     * is and returns add's Boolean.
     */
    override fun invoke(s: String): Any? = when (kind) {
        0 -> {
            val context = GfApplication.appContext
            list.add(AppRestarter.appContext.getString(R.string.error_must_not_be_empty, s))
            Unit
        }
        
        1 -> {
            val context = GfApplication.appContext
            list.add(AppRestarter.appContext.getString(R.string.error_must_have_prefix, s))
            Unit
        }
        
        2 -> {
            val context = GfApplication.appContext
            list.add(AppRestarter.appContext.getString(R.string.error_length_must_be, s))
            Unit
        }
        
        else -> list.add(s)
    }
}
