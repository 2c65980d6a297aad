/*
 * Reads attributes from XML-inflated resources; an attribute counts as present only if the parser
 * finds it in the android namespace. loadComplexColor returns a MultiModeHolder that holds either
 * a plain color int or a parsed complex color. It falls back to a holder with color 0 when the
 * attribute is absent, is not a color int or a resource, or fails to parse.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

public abstract class ComplexColorUtils {

    public static MultiModeHolder loadComplexColor(TypedArray a, XmlPullParser parser, Resources.Theme theme, String name, int index) {
        if (hasAttribute(parser, name)) {
            TypedValue value = new TypedValue();
            a.getValue(index, value);
            // TypedValue's color-int range covers the #argb, #rgb, #aarrggbb and #rrggbb literal
            // forms, and value.data holds the packed color.
            boolean rescol = value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
            if (rescol) {
                return new MultiModeHolder((Shader) null, (ColorStateList) null, value.data);
            } else {
                MultiModeHolder c = null;
                Resources res = a.getResources();
                // An absent resource id becomes 0 and is still passed to parseComplexColor. Any
                // exception it throws is logged and replaced by the color-0 default below.
                int id = a.getResourceId(index, 0);

                try {
                    c = MultiModeHolder.parseComplexColor(res, id, theme);
                } catch (Exception e) {
                    Log.e("ComplexColorCompat", "Failed to inflate ComplexColor.", e);
                }

                if (c != null) {
                    return c;
                }
            }
        }

        return new MultiModeHolder((Shader) null, (ColorStateList) null, 0);
    }

    public static TypedArray obtainAttributes(Resources res, Resources.Theme theme, AttributeSet set, int[] attrs) {
        // Without a theme, attributes are resolved from the resources alone, with no theme
        // attributes or styles applied.
        return theme == null ? res.obtainAttributes(set, attrs) : theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    public static boolean hasAttribute(XmlPullParser parser, String attrName) {
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", attrName) != null;
    }

    /**
     * Returns null when the android-namespace attribute is absent, even if the TypedArray holds
     * something at index.
     */
    public static String getStringAttr(TypedArray a, XmlPullParser parser, String name, int index) {
        if (!hasAttribute(parser, name)) {
            return null;
        } else {
            return a.getString(index);
        }
    }
}
