/*
 * Resolves a list of font queries to a Typeface synchronously, caching results under a key built
 * from the font identifiers and weight. getFontSync checks the 16-entry cache, otherwise fetches
 * font info, folds the fetch status and per-font codes into one result code, and builds the
 * typeface from the first family or, on API 29 and later with several families, from all of them
 * with fallback. Only successful typefaces are cached.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Trace;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FontProvider {

    public static final CacheBase typefaceCache = new CacheBase(16);

    public static final ThreadPoolExecutor fontExecutor;
    public static final Object lock;
    public static final PendingRequestMap pendingRequests;


    static {
        NamedThreadFactory typeThreadFactory = new NamedThreadFactory(2);
        // Zero core threads, a maximum of one and an unbounded queue mean tasks run one at a time
        // on a single worker, which may exit after 10 seconds idle because core timeout is
        // allowed.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), typeThreadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        fontExecutor = threadPoolExecutor;
        lock = new Object();
        pendingRequests = new PendingRequestMap(0);
    }

    /**
     * Builds keys such as "a-400;b-400" for identifiers a and b at weight 400: each identifier
     * gets the weight suffix, with a semicolon between entries but not after the last.
     */
    public static String buildFontRequestKey(int weight, List<FontQuery> fonts) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < fonts.size(); i++) {
            stringBuilder.append(((FontQuery) fonts.get(i)).identifier);
            stringBuilder.append("-");
            stringBuilder.append(weight);
            if (i < fonts.size() - 1) {
                stringBuilder.append(";");
            }
        }
        return stringBuilder.toString();
    }

    public static FontResult getFontSync(String key, Context context, List<FontQuery> fonts, int weight) {
        CacheBase cacheBase = typefaceCache;
        // This trace section is ended in the outer finally on every path, including the early
        // return for a missing package.
        Trace.beginSection(TraceNames.traceName("getFontSync"));
        try {
            FontResult fontResult;
            Typeface typeface = (Typeface) cacheBase.get(key);
            if (typeface != null) {
                fontResult = new FontResult(typeface);
            } else {
                try {
                    ViewBuilderHolder fetchResult = FontFamilyFetcher.fetch(context, fonts);
                    List<FontInfo[]> list = (List) fetchResult.payload;
                    int statusCode = fetchResult.flags;
                    int resultCode = 1;
                    // Fetch status 0 goes on to the per-font checks; status 1 maps to -2 and any
                    // other nonzero status to -3.
                    if (statusCode != 0) {
                        if (statusCode == 1) {
                            resultCode = -2;
                        } else {
                            resultCode = -3;
                        }
                    } else {
                        // Only the first family's codes are checked; if it is null or empty,
                        // resultCode stays 1 and that becomes the result instead of a typeface.
                        FontInfo[] fontInfos = list.get(0);
                        if (fontInfos != null && fontInfos.length != 0) {
                            int length = fontInfos.length;
                            int index = 0;
                            // The first font with a nonzero code decides the result, so a positive
                            // code such as 3 is returned unchanged; the code becomes 0 only when
                            // every font reports 0.
                            while (true) {
                                if (index >= length) {
                                    resultCode = 0;
                                    break;
                                }
                                int fontResultCode = fontInfos[index].resultCode;
                                if (fontResultCode != 0) {
                                    // Negative per-font codes are reported as a generic failure.
                                    resultCode = fontResultCode < 0 ? -3 : fontResultCode;
                                    break;
                                } else {
                                    index++;
                                }
                            }
                        }
                    }
                    if (resultCode != 0) {
                        fontResult = new FontResult(resultCode);
                    } else {
                        Typeface createdTypeface;
                        int sdkInt = Build.VERSION.SDK_INT;
                        // Several families use the fallback builder only on API 29 and later;
                        // otherwise just the first family is used even when more were fetched.
                        if (list.size() > 1 && sdkInt >= 29) {
                            TypefaceFactoryImpl impl = TypefaceFactory.IMPL;
                            Trace.beginSection(TraceNames.traceName("TypefaceCompat.createFromFontInfoWithFallback"));
                            try {
                                createdTypeface = TypefaceFactory.IMPL.createWithFallback(context, list, weight);
                            } finally {
                                Trace.endSection();
                            }
                        } else {
                            FontInfo[] firstFonts = list.get(0);
                            TypefaceFactoryImpl impl = TypefaceFactory.IMPL;
                            Trace.beginSection(TraceNames.traceName("TypefaceCompat.createFromFontInfo"));
                            try {
                                createdTypeface = TypefaceFactory.IMPL.createFromFontInfo(context, firstFonts, weight);
                            } finally {
                                Trace.endSection();
                            }
                        }
                        // Only a non-null typeface is cached, so a failure is not remembered and
                        // the next call with the same key fetches again.
                        if (createdTypeface != null) {
                            cacheBase.put(key, createdTypeface);
                            fontResult = new FontResult(createdTypeface);
                        } else {
                            fontResult = new FontResult(-3);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    return new FontResult(-1);
                }
            }
            return fontResult;
        } finally {
            Trace.endSection();
        }
    }
}
