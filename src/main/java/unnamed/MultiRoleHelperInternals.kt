/*
 * Bundles unrelated helper roles as extensions on MultiRoleHelper, each casting its untyped
 * arguments to the type that role expects. Two of them switch on the helper's kind property, so
 * the same call gives a different result depending on how the instance was set up. A location
 * request picks one of three binder transactions according to the feature versions the remote
 * client reports. Tab indicator drawing asks the companion's computeTabRect for the rectangles of
 * the two tabs it moves between.
 */
package unnamed

import ru.seltetia.cydera.R
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.location.Location
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.os.Parcel
import android.view.View
import com.google.android.material.tabs.TabLayout
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.file.FileSystems
import java.nio.file.attribute.FileAttribute

// Moved aside from MultiRoleHelper (rule 3): the library roles R8 merged into it (a map marker
// listener, creation-extras key, reporter, byte sink, media data sources, Firebase component
// factory, phenotype flag reader and material TabLayout indicator drawing). Nothing in the app
// calls them; they need the interfaces MultiRoleHelper implemented (MarkerListener,
// CreationExtraKey, Reporter, ByteSink, TimeSource, ComponentFactory2, PreferenceDelegate,
// Provider, ConfigProvider) and the obfuscated library types they name.


@Throws(IOException::class)
fun MultiRoleHelper.setDataSource(extractor: MediaExtractor, o: Any?) {
    extractor.setDataSource(Jh1(o as ByteBuffer))
}

/**
 * Both arguments are cast before any feature check, so a wrong type throws ClassCastException
 * before anything is sent.
 */
fun MultiRoleHelper.accept(client: Any?, completionSource: Any?) {
    val source = completionSource as ya1
    val remoteClient = client as Zy1
    val request = Ld0(Long.MAX_VALUE, 0, false, null)
    val features = remoteClient.i()
    // find gives null both when the client reports no features and when none has this name; either
    // way control moves on to the next path.
    val callbackFeature = features?.find { it.a == "location_updates_with_callback" }

    // Version 1 or higher sends transaction 90 with the request and a wrapped callback; otherwise
    // the next feature name is checked.
    if (callbackFeature != null && callbackFeature.c() >= 1) {
        val service = remoteClient.n() as m22
        val callback = dx1(1, source)
        val wrapper = Fz1(4, null, callback, null, null)
        val parcel: Parcel = service.R()
        Vt1.b(parcel, request)
        Vt1.b(parcel, wrapper)
        service.V(90, parcel)
    } else {
        val lastLocationFeatures = remoteClient.i()
        val requestFeature = lastLocationFeatures?.find { it.a == "get_last_location_with_request" }

        // Transaction 82 writes the callback binder itself after the request, with no wrapper, so
        // the parcel layout differs from transaction 90.
        if (requestFeature != null && requestFeature.c() >= 1) {
            val service = remoteClient.n() as m22
            val callback = dx1(1, source)
            val parcel: Parcel = service.R()
            Vt1.b(parcel, request)
            parcel.writeStrongBinder(callback)
            service.V(82, parcel)
        } else {
            // The last path is the only synchronous one: it waits for a reply, reads a Location
            // from it and passes that straight to source.b.
            val service = remoteClient.n() as m22
            val parcel = service.R()
            val reply = Parcel.obtain()
            // Request and reply parcels must both be recycled exactly once: the request in
            // finally, the reply in catch when a RuntimeException is rethrown, and otherwise after
            // the Location has been read.
            try {
                service.e.transact(7, parcel, reply, 0)
                reply.readException()
            } catch (e: RuntimeException) {
                reply.recycle()
                throw e
            } finally {
                parcel.recycle()
            }
            val location = Vt1.a(reply, Location.CREATOR) as Location?
            reply.recycle()
            source.b(location)
        }
    }
}

/**
 * The cast throws for null or for anything that is not a ByteArray; nothing is converted.
 */
fun MultiRoleHelper.toBytes(value: Any?): ByteArray {
    return value as ByteArray
}

/**
 * Every marker counts as enabled, whatever its state.
 */
fun MultiRoleHelper.isEnabled(marker: MapMarker): Boolean {
    return true
}

fun MultiRoleHelper.setRetrieverDataSource(retriever: MediaMetadataRetriever, o: Any?) {
    retriever.setDataSource(Jh1(o as ByteBuffer))
}

/**
 * Only the horizontal edges move between the two tabs according to fraction; top and bottom keep
 * the drawable's current bounds.
 */
fun MultiRoleHelper.drawIndicator(
    tabLayout: TabLayout,
    v1: View?, v2: View?, fraction: Float, drawable: Drawable
) {
    val v1Rect = MultiRoleHelper.computeTabRect(tabLayout, v1)
    val v2Rect = MultiRoleHelper.computeTabRect(tabLayout, v2)
    drawable.setBounds(
        K6.c(v1Rect.left.toInt(), fraction, v2Rect.left.toInt()),
        drawable.getBounds().top,
        K6.c(v1Rect.right.toInt(), fraction, v2Rect.right.toInt()),
        drawable.getBounds().bottom
    )
}

/**
 * o must be a Map or the cast throws before the task is returned.
 */
fun MultiRoleHelper.createEmptyTask(o: Any?): P22<Any?> {
    val map = o as Map<*, *>
    val c = i50.c
    return QT1.e(null)
}

/**
 * Kind 15 takes the first branch; every other kind, including unset ones, takes the else branch.
 */
fun MultiRoleHelper.create(y: Y4): Any {
    return when(kind) {
        15 -> wR(y.c(Yo0::class.java))
        else -> {
            val component = y.a(Wo0::class.java)
            B12.b()
            eE1()
        }
    }
}

/**
 * Never returns normally; every call throws an IOException that names the default FileSystem.
 */
fun MultiRoleHelper.createFileAttribute(): FileAttribute<*> {
    throw IOException("unrecognized FileSystem type " + FileSystems.getDefault())
}

/**
 * Each branch calls get() on one holder and then reads and casts one value. The Long values for
 * kinds 12 and 19 are narrowed with toInt, which keeps the low 32 bits, so 4294967297 becomes 1.
 * Kinds without a branch of their own, such as 11 or 15, fall to the else branch.
 */
fun MultiRoleHelper.getFlagValue(): Any? {
    when (kind) {
        10 -> {
            EW1.b.get()
            return LW1.a.a() as Boolean
        }
        12 -> {
            pV1.b.get()
            return (wV1.d0.a() as Long).toInt()
        }
        13 -> {
            pV1.b.get()
            return wV1.F.a() as String?
        }
        14 -> {
            pV1.b.get()
            return wV1.I.a() as Long
        }
        16 -> {
            pV1.b.get()
            return wV1.l0.a() as Long
        }
        17 -> {
            YW1.b.get()
            return iX1.a.a() as Boolean
        }
        18 -> {
            pV1.b.get()
            return wV1.g.a() as String?
        }
        19 -> {
            pV1.b.get()
            return (wV1.d.a() as Long).toInt()
        }
        20 -> {
            pV1.b.get()
            return wV1.S.a() as String?
        }
        21 -> {
            pV1.b.get()
            return wV1.R.a() as Long
        }
        22 -> {
            tX1.b.get()
            return GX1.a.a() as Boolean
        }
        23 -> {
            GY1.b.get()
            return MY1.a.a() as Boolean
        }
        else -> {
            kY1.b.get()
            return sY1.c.a() as Boolean
        }
    }
}


fun MultiRoleHelper.Companion.computeTabRect(tabLayout: TabLayout, tab: View?): RectF {
    // A null tab gives an all-zero rectangle, so the indicator edge computed from it sits at 0.
    if (tab == null) {
        return RectF()
    }
    // For this case the rectangle is centred on the tab, with the content's width and height; the
    // width is raised to at least the value returned for 24 when the content is narrower.
    if (!tabLayout.E && tab is x91) {
        val tcv = tab as x91
        val panelWidth = tcv.contentWidth
        val panelHeight = tcv.contentHeight
        val minTabWidthPc = cV1.a(tcv.context, 24).toInt()
        val xSelectionWidth = if (panelWidth < minTabWidthPc) minTabWidthPc else panelWidth
        val selectionX = (tcv.left + tcv.right) / 2
        val selectionY = (tcv.top + tcv.bottom) / 2
        // Integer halving can lose a pixel: with centre 200 and width 61, 61 / 2 is 30, so the
        // span is 170 to 230, 60 wide. Content width 40 against a minimum of 60 gives the same 170
        // to 230.
        val xSelectionStart = selectionX - xSelectionWidth / 2
        val xSelectionEnd = selectionX + xSelectionWidth / 2
        val ySelectionStart =
            selectionY - panelHeight / 2
        val ySelectionEnd = selectionY + panelHeight / 2
        return RectF(
            xSelectionStart.toFloat(),
            ySelectionStart.toFloat(),
            xSelectionEnd.toFloat(),
            ySelectionEnd.toFloat()
        )
    }
    // Anything else uses the tab view's own layout bounds unchanged.
    return RectF(
        tab.left.toFloat(),
        tab.top.toFloat(),
        tab.right.toFloat(),
        tab.bottom.toFloat()
    )
}

