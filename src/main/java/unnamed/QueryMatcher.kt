/*
 * Holds a query string with a type code and compares it with a range of text. The constructors set
 * type 1, type 2, or any given type.
 */
package unnamed

import android.text.TextUtils

class QueryMatcher : QueryMatch, Matcher2 {

    companion object {
        private const val mServiceId = 1
        private const val mServiceText = 2
        private const val mServiceIcon = 3
    }

    @JvmField
    var query: String? = null

    @JvmField
    val serviceType: Int

    constructor() {
        serviceType = mServiceId
    }

    constructor(query: String) {
        serviceType = mServiceText
        this.query = query
    }

    constructor(query: String?, serviceType: Int) {
        this.serviceType = serviceType
        this.query = query
    }

    override fun queryText(): String? {
        return query
    }

    override fun result(): Any {
        return this
    }

    override fun matches(text: CharSequence?, start: Int, end: Int, cf: MatcherResult): Boolean {
        // On an exact match of text[start, end), it keeps the two low bits of flags, sets 4 and
        // returns false, e.g. flags 11 become 7. A mismatch returns true and leaves flags alone.
        // text must not be null.
        return if (TextUtils.equals(text!!.subSequence(start, end), query)) {
            cf.flags = cf.flags and 3 or 4
            false
        } else {
            true
        }
    }

    override fun bindArgs(statement: Statement) {
        // Nothing to bind.
    }

    override fun toString(): String {
        return when (serviceType) {
            // Type 3 prints the query in angle brackets, e.g. <abc>.
            mServiceIcon -> StringBuilder("<").append(query).append('>').toString()
            else -> super.toString()
        }
    }
}
