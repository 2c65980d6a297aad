/*
 * Runs one of several unrelated tasks, picked by caseIndex, against a target object, as a
 * no-argument function. The longest branch lists class path roots: it turns file: directories into
 * path pairs, and it opens each manifest-bearing jar as a zip file system. To do that it finds the
 * end of central directory record, follows an optional zip64 record, then reads and filters the
 * central directory before closing the file. Other branches compute a polygon's bounding box,
 * register a lifecycle observer, enqueue a work continuation inside a database transaction, or
 * cancel all scheduled jobs and reschedule.
 */
package unnamed

/*
 * Rule 3: the library branches R8 merged into LambdaDispatcher, moved here verbatim: OkHttp's
 * web-socket runnables, an Okio class-path resource file system (zip roots), a polygon bounding
 * box, a coroutine timeout, a lifecycle observer, Room statements, a value holder and WorkManager's
 * enqueue and cancel-all work. Their obfuscated classes are not in the tree and nothing in the app
 * builds these indices. This file stays out of the build (left-out.txt).
 */

import android.app.Activity
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import com.google.android.material.textfield.TextInputEditText
import java.io.File
import java.io.IOException
import java.net.URI
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import ru.seltetia.cydera.ui.activities.PhoneBookActivity
import ru.seltetia.cydera.ui.activities.SelectCityActivity
import ru.seltetia.cydera.ui.activities.settings.PasswordSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.RadiosSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.SpecialAbilitiesSettingsActivity
import ru.seltetia.cydera.ui.screens.favorite.add.OrderTemplateActivity
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.options.order.OrderOptionsFragment
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsActivity
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoFragment
import java.util.concurrent.Callable
import okhttp3.internal.ws.RealWebSocket
import okhttp3.internal.ws.WebSocketWriter

/**
 * Pairs a target with the case index that selects its task; both are fixed at construction, so
 * every invoke repeats the same task on the same target.
 */
class LambdaDispatcherInternals(val target: Any?, val caseIndex: Int) : Function0<Any?> {
    /**
     * Each branch casts target to the type it expects, so a mismatched pair throws
     * ClassCastException; any index without its own branch, such as 12, falls to the final branch
     * and is treated as a WorkManagerImpl.
     */
    override fun invoke(): Any? {
        when (caseIndex) {
            8 -> return RealWebSocket.a(target as RealWebSocket)
            9 -> return RealWebSocket.b(target as WebSocketWriter)
            10 -> {
                // Class path roots: plain directories and the jar files that hold a manifest
                val locator = target as ResourceLocator
                val classLoader = locator.classLoader
                val fileSystem = locator.systemFileSystem
                val directoryRoots = ArrayList<Pair<Any?, Any?>>()
                // getResources("") yields the class path root URLs; only file: URLs become pairs
                // of the system file system and a local path, and every other protocol is dropped.
                for (url in Collections.list(classLoader.getResources(""))) {
                    val pair = if (url.protocol != "file") {
                        null
                    } else {
                        fileSystem to FilePaths.toPath(File(url.toURI()))
                    }
                    if (pair != null) {
                        directoryRoots.add(pair)
                    }
                }
                val jarRoots = ArrayList<Pair<Any?, Any?>>()
                // Each class path jar that carries a manifest is opened as a zip file system,
                // which is paired with ResourceLocator.rootPath.
                for (url in Collections.list(classLoader.getResources("META-INF/MANIFEST.MF"))) {
                    val urlString = url.toString()
                    var pair: Pair<Any?, Any?>? = null
                    if (urlString.startsWith("jar:file:")) {
                        val suffixStart = urlString.lastIndexOf("!")
                        if (suffixStart != -1) {
                            // Cuts off the "jar:" prefix and the "!" suffix, e.g.
                            // "jar:file:/x/lib.jar!/META-INF/MANIFEST.MF" becomes
                            // "file:/x/lib.jar".
                            val substring = urlString.substring(4, suffixStart)
                            val zipPath = FilePaths.toPath(File(URI.create(substring)))
                            val predicate = IndexedFunction(15)
                            // The handle stays open only while the archive index is read; it is
                            // closed on success and on failure below.
                            val handle = fileSystem.openReadOnly(zipPath)
                            val zipFileSystem = try {
                                // The end of central directory record is 22 bytes without its
                                // comment, so a file shorter than that cannot be a zip; a 100-byte
                                // file starts the scan at offset 78.
                                var scanOffset = handle.size() - 22
                                if (scanOffset < 0L) {
                                    throw IOException("not a zip: size=" + handle.size())
                                }
                                // The trailing comment is at most 65535 bytes, so the signature
                                // search stops 65536 bytes before the first candidate, or at
                                // offset 0; for the 100-byte file the stop is 0.
                                val stopOffset = Math.max(scanOffset - 65536L, 0L)
                                lateinit var record: EndOfCentralDirectory
                                var commentLength = 0
                                // Scans backwards for the end of central directory record
                                while (true) {
                                    val source = SourceBuffering.buffer(handle.sourceAt(scanOffset))
                                    try {
                                        if (source.readIntLe() == 101010256) {
                                            // Zip header fields are unsigned little-endian, so
                                            // each short is masked with 0xffff to keep values
                                            // above 32767 from going negative.
                                            val diskNumber = source.readShortLe().toInt() and 0xffff
                                            val centralDirectoryDisk = source.readShortLe().toInt() and 0xffff
                                            val entryCount = (source.readShortLe().toInt() and 0xffff).toLong()
                                            // Rejects an archive split over several disks: the
                                            // entries on this disk must equal the total entries,
                                            // and both disk numbers must be 0.
                                            if (entryCount != (source.readShortLe().toInt() and 0xffff).toLong() ||
                                                diskNumber != 0 || centralDirectoryDisk != 0
                                            ) {
                                                throw IOException("unsupported zip: spanned")
                                            }
                                            // Skips the 4-byte central directory size, which is
                                            // not needed because entries are read by count.
                                            source.skip(4L)
                                            val centralDirectoryOffset = source.readIntLe().toLong() and 0xffffffffL
                                            commentLength = source.readShortLe().toInt() and 0xffff
                                            record = EndOfCentralDirectory(entryCount, centralDirectoryOffset, commentLength)
                                            // The comment is read only to consume it;
                                            // commentLength is kept for a later zip64 record.
                                            source.readString(commentLength)
                                            break
                                        }
                                    } finally {
                                        source.close()
                                    }
                                    // No signature at this offset, so the scan moves back one byte
                                    // and tries again.
                                    scanOffset--
                                    if (scanOffset < stopOffset) {
                                        throw IOException("not a zip: end of central directory signature not found")
                                    }
                                }
                                // A zip64 locator right before the record points to the zip64 record
                                val locatorOffset = scanOffset - 20
                                // A zip64 locator, when present, sits 20 bytes before the record;
                                // its signature decides whether the 16-bit count and 32-bit offset
                                // just read are replaced by the 64-bit ones.
                                if (locatorOffset > 0L) {
                                    SourceBuffering.buffer(handle.sourceAt(locatorOffset)).use { locatorSource ->
                                        if (locatorSource.readIntLe() == 117853008) {
                                            val diskWithRecord = locatorSource.readIntLe()
                                            val recordOffset = locatorSource.readLongLe()
                                            // The locator's total disk count must be 1, and its
                                            // record must be on disk 0.
                                            if (locatorSource.readIntLe() != 1 || diskWithRecord != 0) {
                                                throw IOException("unsupported zip: spanned")
                                            }
                                            SourceBuffering.buffer(handle.sourceAt(recordOffset)).use { recordSource ->
                                                val signature = recordSource.readIntLe()
                                                if (signature != 101075792) {
                                                    throw IOException(
                                                        "bad zip: expected " + ZipFormat.toHex(101075792) +
                                                            " but was " + ZipFormat.toHex(signature)
                                                    )
                                                }
                                                // Skips the 8-byte record size and the two 2-byte
                                                // version fields to reach the disk numbers.
                                                recordSource.skip(12L)
                                                val diskNumber = recordSource.readIntLe()
                                                val centralDirectoryDisk = recordSource.readIntLe()
                                                val entryCount = recordSource.readLongLe()
                                                if (entryCount != recordSource.readLongLe() ||
                                                    diskNumber != 0 || centralDirectoryDisk != 0
                                                ) {
                                                    throw IOException("unsupported zip: spanned")
                                                }
                                                // Skips the 8-byte central directory size; the new
                                                // record keeps commentLength from the regular
                                                // record.
                                                recordSource.skip(8L)
                                                val centralDirectoryOffset = recordSource.readLongLe()
                                                record = EndOfCentralDirectory(entryCount, centralDirectoryOffset, commentLength)
                                            }
                                        }
                                    }
                                }
                                val entries = ArrayList<CentralDirectoryEntry>()
                                SourceBuffering.buffer(handle.sourceAt(record.centralDirectoryOffset)).use { directorySource ->
                                    val entryCount = record.entryCount
                                    // Reads exactly entryCount headers from the central directory
                                    // start; a truncated directory makes the reader fail, and the
                                    // catch below turns that into a closed handle and a rethrow.
                                    for (index in 0L until entryCount) {
                                        val entry = ZipFormat.readEntry(directorySource)
                                        // A local header must lie before the central directory, so
                                        // an entry pointing at or past it is rejected.
                                        if (entry.offset >= record.centralDirectoryOffset) {
                                            throw IOException("bad zip: local file header offset >= central directory offset")
                                        }
                                        // Only entries that IndexedFunction(15) accepts reach the
                                        // entry map.
                                        if (predicate.invoke(entry) as Boolean) {
                                            entries.add(entry)
                                        }
                                    }
                                }
                                ZipArchiveFileSystem(zipPath, fileSystem, ZipFormat.buildEntryMap(entries))
                            } catch (failure: Throwable) {
                                try {
                                    handle.close()
                                } catch (closeFailure: Throwable) {
                                    failure.addSuppressed(closeFailure)
                                }
                                throw failure
                            }
                            // After a successful read, errors from closing are ignored, so a built
                            // file system is never lost to them.
                            try {
                                handle.close()
                            } catch (ignored: Throwable) {
                            }
                            pair = zipFileSystem to ResourceLocator.rootPath
                        }
                    }
                    if (pair != null) {
                        jarRoots.add(pair)
                    }
                }
                // Directory roots come before jar roots in the returned list.
                return directoryRoots + jarRoots
            }
            11 -> {
                val points = (target as PolygonHolder).points
                // Ten points or fewer, or a box that never got a longitude, return null instead of
                // a box.
                if (points.size > 10) {
                    // Bounding box of the polygon; longitudes may wrap around the antimeridian
                    var minLatitude = Double.MAX_VALUE
                    // NaN marks that no longitude is seen yet; the first point sets both west and
                    // east.
                    var west = Double.NaN
                    var maxLatitude = -Double.MAX_VALUE
                    var east = Double.NaN
                    for (item in points) {
                        val point = item as GeoPoint2
                        val latitude = point.latitude
                        val longitude = point.longitude
                        minLatitude = Math.min(minLatitude, latitude)
                        maxLatitude = Math.max(maxLatitude, point.latitude)
                        if (west.isNaN()) {
                            west = longitude
                            east = west
                            continue
                        }
                        // When west <= east the span is an ordinary interval; otherwise it crosses
                        // the antimeridian and covers longitudes >= west or <= east.
                        val outside = if (west <= east) {
                            !(west <= longitude) || !(longitude <= east)
                        } else {
                            !(west <= longitude) && !(longitude <= east)
                        }
                        if (outside) {
                            // An outside longitude widens whichever side grows less. With west
                            // 170, east 175 and longitude -178, westward growth is
                            // (170+178+360)%360 = 348 and eastward is (-178-175+360)%360 = 7, so
                            // east becomes -178 and the span now wraps.
                            if ((west - longitude + 360.0) % 360.0 < (longitude - east + 360.0) % 360.0) {
                                west = longitude
                                continue
                            }
                            east = longitude
                        }
                    }
                    if (!west.isNaN() && !east.isNaN()) {
                        // Corners run min/east, max/east, max/west, min/west; with a wrapped span
                        // east is numerically smaller than west.
                        return listOf(
                            GeoPoint2(minLatitude, east),
                            GeoPoint2(maxLatitude, east),
                            GeoPoint2(maxLatitude, west),
                            GeoPoint2(minLatitude, west)
                        )
                    }
                }
                return null
            }
            14 -> return DeferredTasks.invokeOnTimeout(target as DeferredTask)
            15 -> {
                val lifecycleOwner = target as LifecycleOwner
                lifecycleOwner.lifecycle.addObserver(OwnerLifecycleObserver(lifecycleOwner))
                return Unit
            }
            17 -> return (target as CloseableHolder).createStatement()
            18 -> return ValueHolder((target as ValueProvider).provide())
            21 -> {
                val continuation = target as WorkContinuation
                val workManager = continuation.workManager
                // The continuation's own ids are checked against its prerequisite ids, and any
                // overlap counts as a cycle.
                val visited = HashSet<String>()
                visited.addAll(continuation.ids)
                val prerequisiteIds = WorkContinuation.prerequisitesFor(continuation)
                var hasCycles = false
                for (id in visited) {
                    if (prerequisiteIds.contains(id)) {
                        hasCycles = true
                        break
                    }
                }
                if (!hasCycles) {
                    visited.removeAll(continuation.ids)
                }
                if (hasCycles) {
                    throw IllegalStateException("WorkContinuation has cycles ($continuation)")
                }
                val workDatabase: WorkDatabase = workManager.workDatabase
                val configuration = workManager.configuration
                // Limit checks and continuation processing share one transaction; endTransaction
                // in finally rolls both back if either throws, because only a completed try marks
                // it successful.
                workDatabase.beginTransaction()
                val needsScheduling = try {
                    WorkLimits.checkLimits(workDatabase, configuration, continuation)
                    val processed = EnqueueProcessor.processContinuation(continuation)
                    workDatabase.setTransactionSuccessful()
                    processed
                } finally {
                    workDatabase.endTransaction()
                }
                // Scheduling runs after the transaction ends, and only when processing reported
                // that scheduling is needed.
                if (needsScheduling) {
                    WorkScheduling.schedule(configuration, workManager.workDatabase, workManager.schedulers)
                }
                return Unit
            }
            else -> {
                val workManager = target as WorkManagerImpl
                val workDatabase: WorkDatabase = workManager.workDatabase
                val context: Context = workManager.context
                // On API 34 and above the wrapped scheduler's jobs are cancelled first; the jobs
                // from getSystemService are then listed and cancelled one id at a time.
                if (Build.VERSION.SDK_INT >= 34) {
                    JobSchedulers.wrapped(context).cancelAll()
                }
                // getSystemService may return null; pendingJobs receives the nullable scheduler,
                // and a null or empty result cancels nothing.
                val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler?
                val pendingJobs = JobSchedulerUtils.pendingJobs(context, jobScheduler)
                if (pendingJobs != null && !pendingJobs.isEmpty()) {
                    for (info: JobInfo in pendingJobs) {
                        JobSchedulerUtils.cancelJob(jobScheduler, info.id)
                    }
                }
                val dao = workDatabase.E()
                val database = dao.database as WorkDatabase_Impl
                database.b()
                val statementHolder: CloseableHolder = dao.sharedStatement
                val statement = statementHolder.acquire()
                try {
                    // The DAO's shared statement runs in its own transaction and is released in
                    // finally, even when execute throws.
                    database.beginTransaction()
                    try {
                        statement.execute()
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                } finally {
                    statementHolder.release(statement)
                }
                // Rescheduling runs after cancellation, with the same configuration and schedulers
                // as the enqueue branch.
                WorkScheduling.schedule(workManager.configuration, workDatabase, workManager.schedulers)
                return Unit
            }
        }
    }
}
