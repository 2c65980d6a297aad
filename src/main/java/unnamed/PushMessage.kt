/*
 * Holds a push notification's title, body, image URI and data map, with value equality over those
 * four fields.
 */
package unnamed

import android.net.Uri

class PushMessage(
    val title: String?,
    val body: String?,
    val imageUrl: Uri?,
    val dataMap: Map<String, String>,
) : DataModel() {

    override fun equals(other: Any?) = this === other || (other is PushMessage && title == other.title && body == other.body && imageUrl == other.imageUrl && dataMap == other.dataMap)

    override fun hashCode(): Int {
        // A null title, body or image hashes to 0 through Kotlin's nullable hashCode, so equal
        // messages keep equal hashes.
        var result = title.hashCode()
        result = 31 * result + body.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + dataMap.hashCode()
        // the data part is always null and adds nothing but the factor
        result = 31 * result
        return result
    }

    override fun toString(): String {
        return "title:$title, body:$body, imageUrl:$imageUrl, dataMap:$dataMap, data:null"
    }
}
