/*
 * Color helpers for theming: resolving theme attributes to color ints, scaling alpha, compositing
 * colors and testing whether a color is light. Alpha changes and blending go through ColorMath,
 * and isLightColor reuses ColorMath's thread-local scratch array.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public abstract class ThemeColors {
    public static int withAlpha(int color, int alpha) {
        // Multiplies the alphas as fractions of 255: alpha 128 with alpha 128 gives 128*128/255 =
        // 64 after integer division.
        return ColorMath.setAlpha(color, (Color.alpha(color) * alpha) / 255);
    }

    public static int getColorFromAttr(Context context, int attributeResId, int defaultColor) {
        TypedValue typedValue = ThemeAttributes.resolve(context, attributeResId);
        Integer num = null;
        if (typedValue != null) {
            int i = typedValue.resourceId;
            // A non-zero resourceId points to a color resource that must be loaded; otherwise the
            // color is stored inline in data.
            num = i != 0 ? Integer.valueOf(context.getColor(i)) : Integer.valueOf(typedValue.data);
        }
        // A null result from resolve means the attribute is absent, so defaultColor is returned.
        return num != null ? num.intValue() : defaultColor;
    }

    public static int getThemeColor(View view, int id) {
        Context context = view.getContext();
        // resolveOrThrow receives the view's canonical class name; unlike getColorFromAttr, this
        // method has no default color.
        TypedValue typedValue = ThemeAttributes.resolveOrThrow(view.getContext(), view.getClass().getCanonicalName(), id);
        int i = typedValue.resourceId;
        return i != 0 ? context.getColor(i) : typedValue.data;
    }

    public static boolean isLightColor(int color) {
        // Zero, which is fully transparent black, returns false at once; apart from this case
        // alpha is ignored.
        if (color == 0) {
            return false;
        }
        ThreadLocal threadLocal = ColorMath.TEMP_ARRAY;
        // Scratch array kept per thread and allocated once per thread, so concurrent calls never
        // share it.
        double[] destination = (double[]) threadLocal.get();
        if (destination == null) {
            destination = new double[3];
            threadLocal.set(destination);
        }
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        if (destination.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }
        double pow = red / 255.0d;
        // sRGB channel decoding: values below 0.04045 use the linear segment, and the rest use the
        // 2.4 power curve.
        if (pow < 0.04045d) {
            pow /= 12.92d;
        } else {
            pow = Math.pow((pow + 0.055d) / 1.055d, 2.4d);
        }
        double pow2 = green / 255.0d;
        if (pow2 < 0.04045d) {
            pow2 /= 12.92d;
        } else {
            pow2 = Math.pow((pow2 + 0.055d) / 1.055d, 2.4d);
        }
        double pow3 = blue / 255.0d;
        if (pow3 < 0.04045d) {
            pow3 /= 12.92d;
        } else {
            pow3 = Math.pow((pow3 + 0.055d) / 1.055d, 2.4d);
        }
        destination[0] = ((pow3 * 0.1805d) + ((pow2 * 0.3576d) + (pow * 0.4124d))) * 100.0d;
        destination[1] = ((pow3 * 0.0722d) + ((pow2 * 0.7152d) + (pow * 0.2126d))) * 100.0d;
        destination[2] = ((pow3 * 0.9505d) + ((pow2 * 0.1192d) + (pow * 0.0193d))) * 100.0d;
        // A color is light when Y is above 50 of 100: white gives Y = 100 (true), while mid gray
        // 128 decodes to about 0.216 per channel, giving Y ≈ 21.6 (false).
        return destination[1] / 100.0d > 0.5d;
    }

    public static int compositeColor(int background, float opacity, int foreground) {
        // The foreground's alpha is scaled by opacity and rounded (alpha 200 at 0.5 becomes 100),
        // and the result is composited over the background.
        return ColorMath.composite(ColorMath.setAlpha(foreground, Math.round(Color.alpha(foreground) * opacity)), background);
    }
}
