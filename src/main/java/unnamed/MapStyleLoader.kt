/*
 * Reads a raw JSON resource into DgisAssetMapStyleMeta. style_asset_path must be non-blank and end
 * in .2gis, and theme_name must be non-blank. An optional background_color is parsed into a color
 * int.
 */
package unnamed

import android.graphics.Color
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

object MapStyleLoader {

    @Throws(IOException::class, JSONException::class)
    fun loadStyle(context: BaseActivity, rawResId: Int): DgisAssetMapStyleMeta {
        val text = context.resources.openRawResource(rawResId)
            .bufferedReader()
            .use { it.readText() }
        val json = JSONObject(text)

        val stylePath = json.getString("style_asset_path")
        if (stylePath.isBlank()) throw JSONException("Style asset path shouldn't be empty")
        // substringAfterLast returns the whole string when there is no dot, so "style" fails this
        // check and "dark.2gis" passes.
        if (stylePath.substringAfterLast(".") != "2gis") {
            throw JSONException("Extension of file in style asset path should be .2gis")
        }

        val themeName = json.getString("theme_name")
        if (themeName.isBlank()) throw JSONException("Theme name shouldn't be empty")

        var bgColor: Int? = null
        // A missing key gives an empty string here, which leaves bgColor null.
        val bgColorHex = json.optString("background_color")
        if (bgColorHex.isNotEmpty()) {
            try {
                bgColor = Color.parseColor(bgColorHex)
            } catch (e: Exception) {
                throw JSONException("Invalid background color: $bgColorHex")
            }
        }

        return DgisAssetMapStyleMeta(stylePath, themeName, bgColor)
    }
}
