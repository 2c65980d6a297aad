/*
 * Extension functions and a helper object that give ViewHolderBinding three roles, each picked by
 * an init overload and recorded in viewType, each storing different objects in the untyped fields
 * rootLayout, primaryView, secondaryView, tertiaryView, extraView and sizeOrTariff. The int init
 * fills drawable-id tables that getTintList checks to pick a tint list, with the helper object
 * building the color lists. The camera init picks an output size and then calls startPreview,
 * which wraps a surface texture of that size in a stream config. The fetch init stores a fetcher,
 * a token, a date and an error holder, which fetch reads to post a JSON request, time it and keep
 * the parsed settings.
 */
package unnamed

import androidx.viewbinding.ViewBinding
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Objects
import java.util.Scanner
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView

/*
 * Rule 3: the library roles R8 merged into ViewHolderBinding, moved here verbatim (constructors,
 * overrides and companion members written as extensions/an object): appcompat's tint tables and
 * RatingBar progress drawable (the int constructor, getTintList, buildColorStateList,
 * tintDrawable, createProgressDrawable), CameraX's metering-repeating surface (kind 0,
 * startPreview) and ML Kit's remote config fetch (kind 7, fetch). Nothing in the app builds a
 * ViewHolderBinding for these roles. The pickup tariffs helper (kind 6) is the class
 * PickupTariffsUtils now. This file stays out of the build.
 */

internal object ViewHolderBindingCompanion {
    /**
     * Builds a three-layer progress drawable whose progress layer repeats horizontally.
     */
    @JvmStatic
    fun createProgressDrawable(lt: DrawableResolver, context: Context, i: Int): LayerDrawable {
        // Each source drawable is used as it is when it is already a bitmap of exactly the
        // requested square size; otherwise it is drawn into a new ARGB bitmap of that size.
        val dimensionPixelSize = context.resources.getDimensionPixelSize(i)
        val drawable = lt.getDrawable(context, 2131230889)
        val drawable2 = lt.getDrawable(context, 2131230890)
        val localCloneDrawable: BitmapDrawable
        val bitmapDrawable: BitmapDrawable
        if (drawable is BitmapDrawable && drawable.intrinsicWidth == dimensionPixelSize && drawable.intrinsicHeight == dimensionPixelSize) {
            localCloneDrawable = drawable
            // The third layer wraps the same bitmap in its own BitmapDrawable, so setting its tile
            // mode leaves the first layer unchanged.
            bitmapDrawable = BitmapDrawable(localCloneDrawable.bitmap)
        } else {
            val bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888)
            val bitmapCanvas = Canvas(bitmap)
            drawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize)
            drawable.draw(bitmapCanvas)
            localCloneDrawable = BitmapDrawable(bitmap)
            bitmapDrawable = BitmapDrawable(bitmap)
        }
        // Repeating only along X tiles the icon across the bar's width as progress grows.
        bitmapDrawable.tileModeX = Shader.TileMode.REPEAT
        val localProgressBackgroundDrawable: Drawable
        if (drawable2 is BitmapDrawable && drawable2.intrinsicWidth == dimensionPixelSize && drawable2.intrinsicHeight == dimensionPixelSize) {
            localProgressBackgroundDrawable = drawable2
        } else {
            val bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888)
            val bitmapCanvas = Canvas(bitmap)
            drawable2.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize)
            drawable2.draw(bitmapCanvas)
            localProgressBackgroundDrawable = BitmapDrawable(bitmap)
        }
        // The layer ids are the ones a progress bar looks up, so the order of the three layers
        // fixes which one draws background, secondary progress and progress.
        val progressDrawable = LayerDrawable(arrayOf(localCloneDrawable, localProgressBackgroundDrawable, bitmapDrawable))
        progressDrawable.setId(0, android.R.id.background)
        progressDrawable.setId(1, android.R.id.secondaryProgress)
        progressDrawable.setId(2, android.R.id.progress)
        return progressDrawable
    }

    @JvmStatic
    fun containsInt(i: Int, iArr: IntArray): Boolean {
        // Linear scan; an empty array gives false.
        for (i1 in iArr) {
            if (i1 == i) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun buildColorStateList(context: Context, i: Int): ColorStateList {
        val iArr2 = IntArray(4)
        val color = ThemeColors.getThemeAttrColor(context, 2130968865)
        iArr2[0] = ThemeColors.getDisabledThemeAttrColor(context, 2130968862)
        iArr2[1] = ColorMixer.compositeColors(color, i)
        iArr2[2] = ColorMixer.compositeColors(color, i)
        iArr2[3] = i
        // States are matched in order and the first match wins, so the empty set last acts as the
        // default; pressed and focused get the same mix of the theme color and i.
        val iArr = arrayOf(ThemeColors.DISABLED_STATE_SET, ThemeColors.PRESSED_STATE_SET, ThemeColors.FOCUSED_STATE_SET, ThemeColors.EMPTY_STATE_SET)
        return ColorStateList(iArr, iArr2)
    }

    @JvmStatic
    fun tintDrawable(drawable: Drawable, i: Int, mode: PorterDuff.Mode?) {
        // mutate keeps the filter off other drawables that share this one's state; a null mode
        // falls back to DEFAULT_MODE.
        drawable.mutate().colorFilter = ColorFilters.createTintFilter(i, mode ?: ColorFilters.DEFAULT_MODE)
    }
}

internal fun ViewHolderBinding.init(i: Int) {
    viewType = i
    // getTintList casts the tables below to IntArray, so it needs a binding built with a value
    // other than 5.
    when (i) {
        5 -> {
            // Type 5 leaves the tint tables unset.
        }
        else -> {
            rootLayout = intArrayOf(2131230902, 2131230900, 2131230826)
            primaryView = intArrayOf(2131230850, 2131230885, 2131230857, 2131230852, 2131230853, 2131230856, 2131230855)
            secondaryView = intArrayOf(2131230899, 2131230901, 2131230843, 2131230895, 2131230896, 2131230897, 2131230898)
            sizeOrTariff = intArrayOf(2131230875, 2131230841, 2131230874)
            extraView = intArrayOf(2131230893, 2131230903)
            tertiaryView = intArrayOf(2131230829, 2131230835, 2131230830, 2131230836)
        }
    }
}

internal fun ViewHolderBinding.init(dq: CameraCharacteristicsWrapper, tl: ResolutionProvider, f: MeteringRules) {
    viewType = 0
    val quirk = OutputSizeQuirk()
    var size: Size? = null
    tertiaryView = null
    secondaryView = StreamInfo()
    extraView = f
    var sizes: Array<Size>? = dq.getConfigMap().getOutputSizes(34)
    val size1: Size
    if (sizes != null) {
        // On one specific brand and model with the quirk present, sizes smaller in area than
        // MIN_SIZE are dropped first.
        if (quirk.quirk != null && "Huawei".equals(Build.BRAND, ignoreCase = true) && "mha-l29".equals(Build.MODEL, ignoreCase = true)) {
            val filtered = ArrayList<Size>()
            for (size2 in sizes) {
                if (OutputSizeQuirk.AREA_COMPARATOR.compare(size2, OutputSizeQuirk.MIN_SIZE) >= 0) {
                    filtered.add(size2)
                }
            }
            sizes = filtered.toTypedArray()
        }
        // The list is backed by the array, so sorting it sorts the sizes as well.
        val list = sizes.asList()
        Collections.sort(list, SizeComparator(6))
        val previewSize = tl.getPreviewSize()
        // The target is the preview area capped at 307200. An exact match wins; otherwise the last
        // size not larger than the target seen before the first larger one is kept. E.g. areas
        // 76800 then 480000 pick the first; when the first size is already larger, or every size
        // is at or below the target, list[0] is used.
        val min = Math.min(previewSize.width.toLong() * previewSize.height, 307200L)
        var chosen: Size? = null
        for (candidate in sizes) {
            val area = candidate.width.toLong() * candidate.height
            if (area == min) {
                chosen = candidate
                break
            }
            if (area <= min) {
                size = candidate
                continue
            }
            if (size != null) {
                chosen = size
            }
            break
        }
        size1 = chosen ?: list[0]
    } else {
        CameraLog.warn("MeteringRepeating", "Can not get output size list.")
        // Without a size list a 0 by 0 size is stored.
        size1 = Size(0, 0)
    }
    sizeOrTariff = size1
    Objects.toString(size1)
    CameraLog.debug("MeteringRepeating")
    // startPreview reads sizeOrTariff and secondaryView, so both must be set before this call.
    primaryView = startPreview()
}

internal fun ViewHolderBinding.init(g: RemoteConfigFetcher, str: String, c: Date, d: TimedQueueHolder) {
    viewType = 7
    tertiaryView = g
    rootLayout = str
    primaryView = c
    secondaryView = d
}

fun ViewHolderBinding.startPreview(): StreamConfig {
    val texture = SurfaceTexture(0)
    val e = sizeOrTariff as Size
    // The texture buffer takes the chosen size, so the surface frames match the stream's output.
    texture.setDefaultBufferSize(e.width, e.height)
    val surface = Surface(texture)
    val o = OutputBuilder.createFrom(secondaryView as StreamInfo, e)
    o.requestBuilder.templateType = 1
    rootLayout = PreviewTarget(surface)
    val tf = FutureValues.detach((rootLayout as PreviewTarget).closeFuture)
    val aj = TaggedHolder(9, surface, texture)
    val l = ExecutorProvider.direct()
    // A listener on the target's close future, run on a direct executor, gets the surface and the
    // texture together.
    tf.addListener(PostTask(0, tf, aj), l)
    o.addSurface(rootLayout as PreviewTarget, StateValue.DEFAULT, -1)

    // Any previous holder is closed before it is replaced, so a second startPreview call leaves no
    // old holder open.
    val g = tertiaryView as PreviewHolder?
    if (g != null) {
        g.close()
    }
    val pVar = PreviewHolder(CallbackDispatcher(this, 1))
    tertiaryView = pVar
    o.closeHandler = pVar
    return o.build()
}

fun ViewHolderBinding.getTintList(context: Context, i: Int): ColorStateList? {
    // Fixed ids are checked first, then membership in the primaryView, extraView and tertiaryView
    // tables, then one last id; any other id gives null.
    if (i == 2131230846) {
        return BannerDownloadTappyFragment.getColorList(context, 2131099669)
    }
    if (i == 2131230892) {
        return BannerDownloadTappyFragment.getColorList(context, 2131099672)
    }
    if (i == 2131230891) {
        val iArr = arrayOfNulls<IntArray>(3)
        val iArr2 = IntArray(3)
        val resolveColor = ThemeColors.getThemeAttrColorStateList(context, 2130968916)
        // With a stateful theme list, the disabled color comes from that list; otherwise it is
        // derived by getDisabledThemeAttrColor. Both branches fill all three slots, so
        // requireNoNulls below does not throw.
        if (resolveColor != null && resolveColor.isStateful) {
            iArr2[0] = resolveColor.getColorForState(ThemeColors.DISABLED_STATE_SET, 0)
            iArr[0] = ThemeColors.DISABLED_STATE_SET
            iArr2[1] = ThemeColors.getThemeAttrColor(context, 2130968864)
            iArr[1] = ThemeColors.CHECKED_STATE_SET
            iArr2[2] = resolveColor.defaultColor
            iArr[2] = ThemeColors.EMPTY_STATE_SET
        } else {
            iArr[0] = ThemeColors.DISABLED_STATE_SET
            iArr2[0] = ThemeColors.getDisabledThemeAttrColor(context, 2130968916)
            iArr[1] = ThemeColors.CHECKED_STATE_SET
            iArr2[1] = ThemeColors.getThemeAttrColor(context, 2130968864)
            iArr[2] = ThemeColors.EMPTY_STATE_SET
            iArr2[2] = ThemeColors.getThemeAttrColor(context, 2130968916)
        }
        return ColorStateList(iArr.requireNoNulls(), iArr2)
    }
    if (i == 2131230834) {
        return buildColorStateList(context, ThemeColors.getThemeAttrColor(context, 2130968862))
    }
    if (i == 2131230828) {
        // A base color of 0 still yields the full four-state list.
        return buildColorStateList(context, 0)
    }
    if (i == 2131230833) {
        return buildColorStateList(context, ThemeColors.getThemeAttrColor(context, 2130968860))
    }
    if (i == 2131230887 || i == 2131230888) {
        return BannerDownloadTappyFragment.getColorList(context, 2131099671)
    } else if (containsInt(i, primaryView as IntArray)) {
        return ThemeColors.getThemeAttrColorStateList(context, 2130968866)
    } else if (containsInt(i, extraView as IntArray)) {
        return BannerDownloadTappyFragment.getColorList(context, 2131099668)
    } else if (containsInt(i, tertiaryView as IntArray)) {
        return BannerDownloadTappyFragment.getColorList(context, 2131099667)
    } else {
        if (i == 2131230884) {
            return BannerDownloadTappyFragment.getColorList(context, 2131099670)
        }
        return null
    }
}

/**
 * Fails in two ways: when the connection cannot be opened it logs, records NO_CONNECTION and
 * returns false; every later failure records a code and throws FetchException. A NO_CHANGE reply
 * returns true with no state changed.
 */
@Throws(FetchException::class)
fun ViewHolderBinding.fetch(): Boolean {
    val q = FetchErrorCode.NO_CONNECTION
    val q2 = FetchErrorCode.RPC_RETURNED_MALFORMED_RESULT
    val g = tertiaryView as RemoteConfigFetcher
    val eVar = (secondaryView as TimedQueueHolder).errorLog
    val httpURLConnection: HttpURLConnection
    try {
        httpURLConnection = g.client.openConnection()
    } catch (httpConnectionException: HttpConnectionException) {
        Log.e("MLKit RemoteConfigRestC", "Creating HTTP connection to remote config service failed", httpConnectionException)
        eVar.record(q)
        return false
    }
    val d = g.client
    val cVar = g.registration
    // The installation result must be present before its id is read.
    StateChecks.check((cVar.installation as InstanceInfo?) != null)
    val instanceId = ((cVar.installation as InstanceInfo).result as InstanceIdInfo).id
    val str8 = rootLayout as String
    val date = primaryView as Date
    val eventLogger = d.eventLogger

    httpURLConnection.doOutput = true
    val unit = TimeUnit.SECONDS
    // Connect and read each time out after 5 seconds.
    httpURLConnection.connectTimeout = unit.toMillis(5L).toInt()
    httpURLConnection.readTimeout = unit.toMillis(5L).toInt()
    httpURLConnection.setRequestProperty("If-None-Match", null)
    httpURLConnection.setRequestProperty("X-Goog-Api-Key", d.apiKey)
    val a1 = d.context
    httpURLConnection.setRequestProperty("X-Android-Package", a1.packageName)
    // The certificate header carries the hashed signing fingerprint, or null when none can be
    // read.
    val a: String? = try {
        val certHash = FingerprintUtils.getCertificateFingerprint(a1, a1.packageName)
        if (certHash != null) {
            HashEncoder.encode(certHash)
        } else {
            Log.e("MLKitRemoteConfigFetch", "Could not get fingerprint hash for package: " + a1.packageName)
            null
        }
    } catch (e: PackageManager.NameNotFoundException) {
        Log.e("MLKitRemoteConfigFetch", "No such package: ".plus(a1.packageName), e)
        null
    }
    httpURLConnection.setRequestProperty("X-Android-Cert", a)
    httpURLConnection.setRequestProperty("X-Google-GFE-Can-Retry", "yes")
    httpURLConnection.setRequestProperty("Content-Type", "application/json")
    httpURLConnection.setRequestProperty("Accept", "application/json")
    val map = UserPropertyMap.DEFAULT
    // Each user property is sent as a header here and again in the body as
    // analyticsUserProperties.
    for (next in map.entries) {
        httpURLConnection.setRequestProperty(next.key as String, next.value as String)
    }
    if (Log.isLoggable("MLKitRemoteConfigFetch", 3)) {
        for (next2 in httpURLConnection.requestProperties.entries) {
            val key = next2.key
            if (!AsciiCase.lower(key).contains("api-key") && !AsciiCase.lower(key).contains("android-cert")) {
                for (value in next2.value) {
                }
            }
        }
    }
    val map2 = HashMap<String, Any?>()
    if (instanceId == null) {
        // A null instance id throws before the timer starts, so no fetch event is logged for it.
        throw FetchException("Fetch failed: Firebase instance id is null.")
    }
    map2["appInstanceId"] = instanceId
    map2["appInstanceIdToken"] = str8
    map2["appId"] = "1:000000000000:android:0000000000000000"
    val locale: Locale = a1.resources.configuration.locale
    map2["countryCode"] = locale.country
    map2["languageCode"] = locale.toString()
    map2["platformVersion"] = Build.VERSION.SDK_INT.toString()
    map2["timeZone"] = TimeZone.getDefault().id

    val versionName: String? = try {
        val packageInfo2: PackageInfo? = a1.packageManager.getPackageInfo(a1.packageName, 0)
        if (packageInfo2 != null) packageInfo2.versionName else null
    } catch (e2: PackageManager.NameNotFoundException) {
        null
    }
    // A missing version name gives the text null-MLKit-null.
    val str5 = versionName + "-MLKit-null"
    "APP_VERSION: ".plus(str5)
    map2["appVersion"] = str5
    map2["packageName"] = a1.packageName
    map2["sdkVersion"] = "o:a:mlkit:1.0.0"
    map2["analyticsUserProperties"] = JSONObject(map)
    val jSONObject41 = JSONObject(map2)
    if (Log.isLoggable("MLKitRemoteConfigFetch", 3)) {
        val jSONObject51 = JSONObject()
        val keys5 = jSONObject41.keys()
        while (keys5.hasNext()) {
            val str9 = keys5.next()
            try {
                jSONObject51.put(str9, jSONObject41.get(str9))
            } catch (e4: JSONException) {
                throw IllegalStateException("shallowCopyJsonObject: concurrent mutation?", e4)
            }
        }
        jSONObject51.remove("appInstanceIdToken")
        "HTTP Request Body: ".plus(jSONObject51.toString())
    }
    val bytes = jSONObject41.toString().toByteArray(StandardCharsets.UTF_8)
    val t = TimedQueueHolder()
    t.start()

    // Connection failures disconnect and stop the timer.
    val responseCode = try {
        "Connecting: ".plus(httpURLConnection.toString())
        try {
            // Fixed-length mode sends the body with a known length instead of chunked encoding.
            httpURLConnection.setFixedLengthStreamingMode(bytes.size)
            val bufferedOutputStream: OutputStream = BufferedOutputStream(httpURLConnection.outputStream)
            bufferedOutputStream.use {
                it.write(bytes)
                it.flush()
            }
            httpURLConnection.connect()
            httpURLConnection.responseCode
        } catch (e14: IOException) {
            // An I/O failure disconnects, records NO_CONNECTION and throws; the outer catch then
            // stops the timer, logs the event and rethrows.
            httpURLConnection.disconnect()
            t.setErrorCode(q)
            eVar.record(q)
            throw FetchException("Error connecting to ".plus(httpURLConnection.toString()), e14)
        }
    } catch (th: Throwable) {
        // I/O failures were already disconnected in the inner catch.
        t.stop()
        eventLogger.logEvent(ScheduleType.REMOTE_CONFIG_FRC_FETCH, t)
        throw th
    }

    val q3 = FetchErrorCode.RPC_ERROR
    // Failures while reading the response disconnect first, then stop the timer.
    val jSONObject2: JSONObject = try {
        t.httpResponseCode = responseCode
        // Any status other than 200 records RPC_ERROR and throws with the server's response
        // message.
        if (responseCode != 200) {
            t.setErrorCode(q3)
            eVar.record(q3)
            if (Log.isLoggable("MLKitRemoteConfigFetch", 4)) {
                for (entry in httpURLConnection.headerFields.entries) {
                    for (str in entry.value) {
                        val key = entry.key
                    }
                }
            }
            if (Log.isLoggable("MLKitRemoteConfigFetch", 5)) {
                val errorStream: InputStream? = httpURLConnection.errorStream
                if (errorStream != null) {
                    // The \A delimiter makes the scanner return the whole error stream as one
                    // token.
                    val scanner = Scanner(errorStream).useDelimiter("\\A")
                    if (scanner.hasNext()) {
                        Log.w("MLKitRemoteConfigFetch", "HTTP Error Stream: ".plus(scanner.next()))
                    }
                }
            }
            val responseMessage = try {
                httpURLConnection.responseMessage
            } catch (e3: IOException) {
                throw FetchException("<error reading HTTP response>", e3)
            }
            throw FetchException(responseMessage)
        }
        if (Log.isLoggable("MLKitRemoteConfigFetch", 3)) {
            for (entry in httpURLConnection.headerFields.entries) {
                for (str in entry.value) {
                    val key = entry.key
                }
            }
        }
        httpURLConnection.getHeaderField("ETag")
        val parsed = try {
            // A body that is not valid JSON records RPC_RETURNED_MALFORMED_RESULT; a read failure
            // records RPC_ERROR.
            val bufferedReader = BufferedReader(InputStreamReader(httpURLConnection.inputStream, StandardCharsets.UTF_8))
            val sb2 = StringBuilder()
            while (true) {
                val read = bufferedReader.read()
                if (read == -1) {
                    break
                }
                sb2.append(read.toChar())
            }
            JSONObject(sb2.toString())
        } catch (e7: JSONException) {
            t.setErrorCode(q2)
            eVar.record(q2)
            throw FetchException("Error parsing the server output", e7)
        } catch (e8: IOException) {
            t.setErrorCode(q3)
            eVar.record(q3)
            throw FetchException("The client had an error while calling the backend!", e8)
        }
        parsed.toString()
        parsed
    } catch (e1: Throwable) {
        val th = try {
            // If disconnect itself throws, that error is thrown in place of the original one.
            httpURLConnection.disconnect()
            e1
        } catch (e3: Throwable) {
            e3
        }
        t.stop()
        eventLogger.logEvent(ScheduleType.REMOTE_CONFIG_FRC_FETCH, t)
        throw th
    }

    val settingsTaskFactory: SettingsTaskFactory = try {
        httpURLConnection.disconnect()
        val unchanged = try {
            // A missing or unreadable state counts as changed.
            jSONObject2.get("state") == "NO_CHANGE"
        } catch (e3: JSONException) {
            false
        }
        if (unchanged) {
            // NO_CHANGE yields a null value, so the check further down returns true without
            // touching extraView or sizeOrTariff.
            SettingsTaskFactory(null, 24)
        } else {
            val k = try {
                var jSONObject3 = JSONObject()
                val schemaVersion = FetchSettings.SCHEMA_VERSION
                var jSONArray2 = JSONArray()
                var obj: JSONObject? = null
                try {
                    // Missing entries or experimentDescriptions leave an empty object or array;
                    // present ones are copied through their text form.
                    obj = jSONObject2.getJSONObject("entries")
                } catch (e11: JSONException) {
                    // OK to ignore
                }
                if (obj != null) {
                    try {
                        jSONObject3 = JSONObject(obj.toString())
                    } catch (e10: JSONException) {
                    }
                }
                val jSONArray = try {
                    jSONObject2.getJSONArray("experimentDescriptions")
                } catch (e5: JSONException) {
                    null
                }
                if (jSONArray != null) {
                    try {
                        jSONArray2 = JSONArray(jSONArray.toString())
                    } catch (e9: JSONException) {
                    }
                }
                // The settings carry the date the fetch init stored in primaryView.
                FetchSettings(jSONObject3, date, jSONArray2)
            } catch (e4: JSONException) {
                val q4 = FetchErrorCode.RPC_RETURNED_INVALID_RESULT
                t.setErrorCode(q4)
                eVar.record(q4)
                throw FetchException("Fetch failed: fetch response could not be parsed.", e4)
            }
            SettingsTaskFactory(k, 24)
        }
    } catch (th: Throwable) {
        t.stop()
        eventLogger.logEvent(ScheduleType.REMOTE_CONFIG_FRC_FETCH, t)
        throw th
    }
    // The success path stops the timer and logs the event once.
    t.stop()
    eventLogger.logEvent(ScheduleType.REMOTE_CONFIG_FRC_FETCH, t)
    val b1 = settingsTaskFactory.value as FetchSettings? ?: return true
    // The settings go to extraView and their parsed entries to sizeOrTariff; bad entries record
    // RPC_RETURNED_MALFORMED_RESULT and return false instead of throwing.
    extraView = b1
    val str10 = b1.entries
    try {
        sizeOrTariff = RemoteConfigFetcher.parseSettings(str10)
        return true
    } catch (e6: JSONException) {
        eVar.record(q2)
        Log.e("MLKit RemoteConfigRestC", "Fetched remote config setting has invalid format: ".plus(str10), e6)
        return false
    }
}
