/*
 * Extension functions on ProviderSupport and its companion, each doing one small job on its own,
 * with p and zza_2 picking their branch by the instance's variant. The two content provider
 * queries share one pattern: acquire an unstable client, query, turn a null client, a null cursor
 * or a RemoteException into oI1, and release the client in finally. B sizes an SVG picture from
 * its width, its height and its viewBox before wrapping it as a drawable.
 */
package unnamed

import android.content.ContentResolver
import android.content.Context
import android.graphics.Picture
import android.graphics.drawable.PictureDrawable
import android.os.RemoteException
import androidx.camera.camera2.internal.compat.quirk.UseTorchAsFlashQuirk

// Moved aside from ProviderSupport (rule 3): the library roles R8 merged into it (a camera quirk
// registration, okio path helpers, the Gservices content provider queries, Glide's SVG transcoder,
// a clock, Firebase component factories and phenotype flag readers). Nothing in the app calls
// them. They need the obfuscated library types they name (ko, qE0, Jn, IT0, zH1, kJ0, oI1, zT0,
// Ev0, TW0, x6, xa1, Y4, ep0, vX1, de1 and the flag holders) and the interfaces MT0, Yx, vD1, QC,
// Pz, YS1, Jd1 that ProviderSupport implemented.

fun providerSupportOf(registry: ko): ProviderSupport {
    // The registration on registry happens before the instance is created, and the instance is
    // built with variant 7.
    registry.c(UseTorchAsFlashQuirk::class.java)
    return ProviderSupport(7)
}

/**
 * The result is true only when the bytes left after these steps are not blank as text.
 */
fun ProviderSupport.Companion.hasRelativePath(e: qE0): Boolean {
    var bytes = e.a
    var index = Jn.k(bytes, g.a)
    // g.b is tried only when g.a is not found in the bytes.
    if (index == -1) {
        index = Jn.k(e.a, g.b)
    }
    if (index != -1) {
        index++
        bytes = Jn.q(bytes, index, 0, 2)
    } else if (e.f() != null && bytes.d() == 2) {
        bytes = Jn.d
    }
    return !bytes.t().isBlank()
}

/**
 * Strips base's text from the front of e's text and turns backslashes into slashes, so "C:\a\b"
 * with base "C:\a" becomes "/b".
 */
fun ProviderSupport.Companion.relativize(e: qE0, base: qE0): qE0 {
    val s = base.a.t()
    return IT0.d.d(e.a.t().removePrefix(s).replace('\\', '/'))
}

@Throws(oI1::class)
fun ProviderSupport.Companion.queryStringValue(resolver: ContentResolver, key: String): String? {
    val uri = zH1.a
    // An unavailable provider gives a null client, which is thrown as oI1.
    val client = resolver.acquireUnstableContentProviderClient(uri)
        ?: throw oI1("Unable to acquire ContentProviderClient")
    try {
        // key is passed as the only selection argument; the result is column 1 of the first row,
        // or null when there are no rows.
        return client.query(uri, null, null, arrayOf(key), null).use { cursor ->
            if (cursor == null) {
                throw oI1("ContentProvider query returned null cursor")
            }
            if (cursor.moveToFirst()) cursor.getString(1) else null
        }
    } catch (re: RemoteException) {
        throw oI1("ContentProvider query failed", re)
    } finally {
        // Runs on every path, thrown ones included, so the client is always released.
        client.release()
    }
}

@Throws(oI1::class)
fun ProviderSupport.Companion.queryStringMap(
    resolver: ContentResolver, keys: Array<String>, factory: kJ0?
): HashMap<String?, String?> {
    val uri = zH1.b
    val client = resolver.acquireUnstableContentProviderClient(uri)
        ?: throw oI1("Unable to acquire ContentProviderClient")
    try {
        return client.query(uri, null, null, keys, null).use { cursor ->
            if (cursor == null) {
                throw oI1("ContentProvider query returned null cursor")
            }
            val count = cursor.getCount()
            // A load factor of 1.0 lets count entries fit without a resize.
            val result = HashMap<String?, String?>(count, 1.0f)
            while (cursor.moveToNext()) {
                // If a key appears twice, the later row overwrites the earlier one.
                result[cursor.getString(0)] = cursor.getString(1)
            }
            // Throws when the loop stopped before reaching the end of the rows, so a partial map
            // is never returned.
            if (!cursor.isAfterLast()) {
                throw oI1("Cursor read incomplete (ContentProvider dead?)")
            }
            result
        }
    } catch (re: RemoteException) {
        throw oI1("ContentProvider query failed", re)
    } finally {
        client.release()
    }
}

fun ProviderSupport.B(resource: zT0, options: Ev0): zT0 {
    val svg = resource.get() as TW0
    val root = svg.a
    val viewBox = root.o
    val width = root.r
    val height = root.s
    val picture: Picture
    // The size comes from the viewBox when either dimension is missing or its b is 9.
    if (width == null || width.b == 9 || height == null || height.b == 9) {
        if (width != null && viewBox != null) {
            val c = width.c()
            // The height keeps the viewBox ratio: width 100 with e 50 and d 200 gives 25;
            // Math.ceil rounds 24.2 up to 25.
            val f = viewBox.e * c / viewBox.d
            picture = svg.c(Math.ceil(c.toDouble()).toInt(), Math.ceil(f.toDouble()).toInt())
        } else if (root.s != null && viewBox != null) {
            val c = root.s.c()
            picture =
                svg.c(
                    Math.ceil((viewBox.d * c / viewBox.e).toDouble()).toInt(),
                    Math.ceil(c.toDouble()).toInt()
                )
        } else {
            // With no usable dimension and no viewBox, a 512 by 512 picture is used.
            picture = svg.c(512, 512)
        }
    } else {
        val c = width.c()
        val c1 = svg.a.s.c()
        picture = svg.c(Math.ceil(c.toDouble()).toInt(), Math.ceil(c1.toDouble()).toInt())
    }
    return x6(PictureDrawable(picture))
}

fun ProviderSupport.a(): Long {
    return System.currentTimeMillis()
}

/**
 * Null passes through; a non-ByteArray argument throws ClassCastException.
 */
fun ProviderSupport.apply_2(o: Any?): Any? {
    return o as ByteArray?
}

fun ProviderSupport.j(task: xa1): Any? {
    return null
}

/**
 * Variant 12 hands Yt0 to instance.d's executor before returning the vX1; every other variant
 * builds a de1 from the container.
 */
fun ProviderSupport.p(container: Y4): Any? {
    when (variant) {
        12 -> {
            val context = container.a(
                Context::class.java
            ) as Context
            val options = container.a(
                ep0::class.java
            ) as ep0
            val instance = vX1(context, options)
            val task = Yt0(instance, 20)
            instance.d.execute(task)
            return instance
        }
    }
    return de1(
        container.c(m32::class.java),
        container.a(
            yK1::class.java
        ) as yK1,
        container.a(
            bZ1::class.java
        ) as bZ1,
        container.a(
            op1::class.java
        ) as op1,
        container.a(
            wR::class.java
        ) as wR,
        container.a(
            vX1::class.java
        ) as vX1,
        container.a(
            ay::class.java
        ) as ay)
}

fun ProviderSupport.zza_2(): Any? {
    when (variant) {
        10 -> {
            qX1.b.get()
            val flag = EX1.d.a() as Boolean
            return flag
        }
        13 -> {
            pV1.b.get()
            // Only this branch narrows its Long, keeping the low 32 bits.
            return (wV1.i0.a() as Long).toInt()
        }
        14 -> {
            pV1.b.get()
            val value = wV1.M.a() as Long
            return value
        }
        15 -> {
            pV1.b.get()
            val value = wV1.n0.a() as Long
            return value
        }
        16 -> {
            pV1.b.get()
            val value = wV1.w.a() as Long
            return value
        }
        17 -> {
            pV1.b.get()
            val value = wV1.k.a() as Long
            return value
        }
        18 -> {
            YW1.b.get()
            val value = iX1.e.a() as Long
            return value
        }
        20 -> {
            pV1.b.get()
            return wV1.Q.a() as String?
        }
        21 -> {
            pV1.b.get()
            return wV1.T.a() as String?
        }
        22 -> {
            pV1.b.get()
            val flag = wV1.A.a() as Boolean
            return flag
        }
        23 -> {
            jW1.b.get()
            val flag = qW1.b.a() as Boolean
            return flag
        }
        24 -> {
            gW1.b.get()
            val flag = nW1.a.a() as Boolean
            return flag
        }
    }
    // Reached by any variant without a branch of its own, so it returns this Boolean flag.
    kY1.b.get()
    val flag = sY1.d.a() as Boolean
    return flag
}
