package unnamed

import android.net.Uri

/**
 * Trigger on a content URI, with a flag for its descendants.
 */
internal class UriTrigger(val includeDescendants: Boolean, val uri: Uri) {

    /**
     * Equal only when both uri and includeDescendants match; hashCode uses the same two fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as UriTrigger
        if (uri != other.uri) return false
        return includeDescendants == other.includeDescendants
    }

    override fun hashCode(): Int = uri.hashCode() * 31 + includeDescendants.hashCode()
}
