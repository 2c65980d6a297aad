/*
 * Dispatches each MultiplexCallback by its kind, casting the untyped target and payload to the
 * types that kind carries, so a wrong pairing fails with ClassCastException at the first cast. The
 * two factory functions fix kind 27 (a camera plus a callback list) and kind 23 (a coroutine
 * context plus a block). libraryApply_2 builds a kind 21 callback that its own fetch branch later
 * serves. Most work is chained onto futures or tasks, except the campaign fetch, which blocks the
 * calling thread until its remote call completes. Shared state is changed under the locks its
 * owners use: metadata.b, provider.a, client, fetchHandler and fa0::class.java.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.IInterface
import android.os.RemoteException
import android.os.SystemClock
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import androidx.car.app.IAppHost
import androidx.car.app.IStartCarApp
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoGFChildFragment

/*
 * Rule 3: the kinds of MultiplexCallback that belong to renamed library internals (CameraX init and
 * capture, Firebase In-App Messaging campaign cache/fetch and display, Firebase Remote Config fetch,
 * Firebase components, androidx.car.app host calls) and that nothing in the app constructs, plus b(),
 * an older copy of OrderTypeAutoGFChildFragment's own chip-group listener. The app's kinds (16: location
 * failure, 29: radar camera idle) stay in MultiplexCallback. Moved verbatim (each method named library<Name>,
 * its override's name in the merged class); kept out of the build.
 */

internal fun MultiplexCallback(camera: Tq, ignored: Ua0?, callbacks: ArrayList<*>) = MultiplexCallback(27, camera, callbacks)

/**
 * Kind 23 keeps the context as target and the block as payload, the order in which libraryA reads
 * them back.
 */
internal fun MultiplexCallback(context: CoroutineContext, block: Function2<*, *, *>) = MultiplexCallback(23, context, block)

/**
 * Records the outcome of task on handler.g. When task.h() is true, status -1 and the given fetch
 * time are written under the metadata.b lock. Otherwise a JX error leads to g.h(), any other error
 * leads to g.g(), and a null error changes nothing. The same task is returned on every path, so
 * callers can chain on it.
 */
internal fun MultiplexCallback.libraryRecordFetchResult(task: xa1): Any {
    val handler = target as BA
    val fetchTime = payload as Date
    if (task.h()) {
        val metadata = handler.g
        synchronized(metadata.b) {
            // Both keys go into one edit, so they change together even though apply() writes to
            // disk asynchronously.
            metadata.a.edit().putInt("last_fetch_status", -1)
                .putLong("last_fetch_time_in_millis", fetchTime.time).apply()
            return task
        }
    }
    val error = task.e() ?: return task
    if (error is JX) {
        handler.g.h()
        return task
    }
    handler.g.g()
    return task
}

/**
 * Kinds 2, 23 and 27 are matched by number, and every other kind goes to the camera-provider
 * branch, which has no kind check of its own.
 */
internal fun MultiplexCallback.libraryA(completer: qp): Any? {
    when (kind) {
        2 -> {
            val cameraX = target as qr
            val context = payload as Context
            val executor = cameraX.d
            // The time is read before execute(), so the pr task gets the moment initialization was
            // requested rather than the moment it starts running.
            val elapsedRealtime = SystemClock.elapsedRealtime()
            executor.execute(pr(cameraX, context, executor, 1, completer, elapsedRealtime))
            return "CameraX initInternal"
        }
        23 -> {
            val context = target as CoroutineContext
            val block = payload as Function2<*, *, *>
            val job = context.get(Fc0.a) as Gc0?
            completer.a(aO(job, 8), gL.INSTANCE)
            return jv1.b(HD.a(context), null, ID.DEFAULT, vf0(block, completer, null), 1)
        }
        27 -> {
            val camera = target as Tq
            @Suppress("UNCHECKED_CAST")
            val callbacks = payload as ArrayList<Any?>
            val captureCallback = Gp(completer, camera)
            // The capture callback is in callbacks before camera.c receives it, so the list holds
            // it from the moment the camera can use it.
            callbacks.add(captureCallback)
            camera.c(ox1.a(), captureCallback)
            return "waitForCaptureResult"
        }
        else -> {
            val provider = target as WK0
            val cameraX = payload as qr
            // The future is read from provider.c and the chain is built on it under provider.a, so
            // no other holder of that lock interleaves with these steps.
            synchronized(provider.a) {
                val future = A20.b(provider.c)
                val function = vF(cameraX, 5)
                val asyncFunction = o70(function, 15)
                val executor = ox1.a()
                val initFuture = Rq1.f(future, asyncFunction, executor)
                val callback = DJ0(27, completer, cameraX)
                val callbackExecutor = ox1.a()
                // E20 runs DJ0, which carries the completer and cameraX, on ox1.a() once
                // initFuture finishes.
                initFuture.a(E20(0, initFuture, callback), callbackExecutor)
            }
            return "ProcessCameraProvider-initializeCameraX"
        }
    }
}

/**
 * Picks a30.YUV only when config.c.a() and info.d are both true. For example, when info.d is false
 * the format is DEFAULT whatever the config says.
 */
internal fun MultiplexCallback.libraryA(info: Xf) {
    val controller = target as kJ
    val config = payload as C71
    val format: a30 = if (config.c.a() && info.d) a30.YUV else a30.DEFAULT
    val state = controller.a
    d30.d(state.a, true)
    d30.c(state.c)
    // state.k(state.m) runs only when the format changes, so a repeated call with the same info
    // does nothing beyond the two d30 calls.
    if (state.l != format) {
        state.l = format
        state.k(state.m)
    }
}

/**
 * Kinds 17, 18 and 19 are matched by number. Any other kind, including the kind 21 callback built
 * in the kind 19 branch, reaches the fetch branch, which expects a ca0 target, an Ar payload and
 * an of value.
 */
internal fun MultiplexCallback.libraryApply_2(value: Any?): Any? {
    when (kind) {
        17 -> {
            val cache = target as U90
            val campaign = payload as yr
            val campaigns = value as Ar
            // Builds from campaigns via Ar.z and appends campaign. Nothing here checks whether
            // that campaign is already present.
            val builder = Ar.z(campaigns)
            builder.i()
            Ar.v(builder.b as Ar, campaign)
            val updated = builder.g() as Ar
            val storage = cache.a
            val write = tA(4, storage, updated)
            // T90 runs after the storage write, with flag 0 here and flag 1 in kind 18.
            return fz(write, 2).b(T90(cache, updated, 0))
        }
        18 -> {
            val cache = target as U90
            @Suppress("UNCHECKED_CAST")
            val clearedIds = payload as HashSet<String>
            val campaigns = value as Ar
            campaigns.toString()
            dM1.a()
            // Rebuilds from an empty list instead of editing campaigns. For example, campaigns
            // with x() ids a, b and c, with clearedIds {b}, yield a and c in their original order;
            // an empty clearedIds keeps every campaign.
            val builder = Ar.y()
            @Suppress("UNCHECKED_CAST")
            for (campaign in campaigns.w() as Iterable<yr>) {
                // campaigns that were cleared are left out
                if (!clearedIds.contains(campaign.x())) {
                    builder.i()
                    Ar.v(builder.b as Ar, campaign)
                }
            }
            val filtered = builder.g() as Ar
            filtered.toString()
            dM1.a()
            val storage = cache.a
            val write = tA(4, storage, filtered)
            return fz(write, 2).b(T90(cache, filtered, 1))
        }
        19 -> {
            val manager = target as ca0
            val cached = payload as Yl0
            val campaigns = value as Ar
            val result: Yl0
            // When manager.n.a() is false, nothing is fetched and the result is a gV whose v is
            // 1L. The other branch uses the same value as its fallback.
            if (!manager.n.a()) {
                dM1.b()
                val builder = gV.z()
                builder.i()
                gV.v(builder.b as gV, 1L)
                result = Yl0.a(builder.g() as gV)
            } else {
                val filtered = em0(cached, TW(23), 0)
                // Kind 21 is served by this function's else branch, with manager as target and
                // campaigns as payload.
                val fetched: Yl0 = im0(filtered, MultiplexCallback(21, manager, campaigns), 1)
                val builder = gV.z()
                builder.i()
                gV.v(builder.b as gV, 1L)
                val withFallback = fetched.d(Yl0.a(builder.g() as gV))
                val emptyConsumer: a70 = u20.d
                // The rm0 steps run in a fixed order, with u20.d filling the unused argument. Only
                // the last step puts TW(25) in the third position instead of the second.
                val checked = rm0(withFallback, TW(24), emptyConsumer)
                val logged = rm0(checked, Y90(manager, 0), emptyConsumer)
                val withImpressions = rm0(logged, o70(manager.j, 6), emptyConsumer)
                val withRateLimit = rm0(withImpressions, o70(manager.k, 7), emptyConsumer)
                val withErrorHandler = rm0(withRateLimit, emptyConsumer, TW(25))
                result = im0(withErrorHandler, yL(cm0.a, 1), 2)
            }
            return result
        }
        else -> {
            val manager = target as ca0
            val campaigns = payload as Ar
            val installation = value as of
            val client = manager.e
            dM1.b()
            val channelProvider = client.d
            try {
                // An L50 or M50 thrown by WM0.a is printed and ignored, so the request is still
                // built and sent.
                WM0.a(channelProvider.a)
            } catch (e: L50) {
                e.printStackTrace()
            } catch (e: M50) {
                e.printStackTrace()
            }
            val stub = client.a.get() as n60
            val requestBuilder = eV.A()
            val app = client.b
            // app.a() is called before each read of app.c, here and again before the app id is
            // read.
            app.a()
            val projectNumber = app.c.e
            // Each setter below follows an i() call on its builder; a newly added field must keep
            // that pairing.
            requestBuilder.i()
            eV.v(requestBuilder.b as eV, projectNumber)
            val campaignList = campaigns.w()
            requestBuilder.i()
            eV.w(requestBuilder.b as eV, campaignList)
            val clientInfoBuilder = Nx.z()
            val sdkVersion = Build.VERSION.SDK_INT.toString()
            clientInfoBuilder.i()
            Nx.x(clientInfoBuilder.b as Nx, sdkVersion)
            val locale = Locale.getDefault().toString()
            clientInfoBuilder.i()
            Nx.y(clientInfoBuilder.b as Nx, locale)
            val timeZoneId = TimeZone.getDefault().id
            clientInfoBuilder.i()
            Nx.w(clientInfoBuilder.b as Nx, timeZoneId)
            val context = client.c
            var versionName: String?
            try {
                versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e("FIAM.Headless", "Error finding versionName : " + e.message)
                versionName = null
            }
            // TextUtils.isEmpty catches both the null left by a failed lookup and an empty name,
            // so in either case the field stays unset.
            if (!TextUtils.isEmpty(versionName)) {
                clientInfoBuilder.i()
                Nx.v(clientInfoBuilder.b as Nx, versionName)
            }
            val clientInfo = clientInfoBuilder.g() as Nx
            requestBuilder.i()
            eV.x(requestBuilder.b as eV, clientInfo)
            val installationBuilder = Xw.y()
            val appAgain = client.b
            appAgain.a()
            val appId = appAgain.c.b
            installationBuilder.i()
            Xw.v(installationBuilder.b as Xw, appId)
            val installationId = installation.a
            installationBuilder.i()
            Xw.w(installationBuilder.b as Xw, installationId)
            val installationToken = installation.b.a
            installationBuilder.i()
            Xw.x(installationBuilder.b as Xw, installationToken)
            val installationInfo = installationBuilder.g() as Xw
            requestBuilder.i()
            eV.y(requestBuilder.b as eV, installationInfo)
            val request = requestBuilder.g() as eV

            val stubParts = stub.a
            val unit = TimeUnit.MILLISECONDS
            val channel = stubParts.a as Ut
            val callOptions = stubParts.b as fp
            // 30000 ms is 30,000,000,000 ns. The deadline is set on a builder made from the stub's
            // options, which yields a new fp.
            val deadline = fI(unit.toNanos(30000L))
            val optionsBuilder = fp.b(callOptions)
            optionsBuilder.a = deadline
            val withDeadline = fp(optionsBuilder)
            kQ1.h(channel, "channel")
            var method = fa0.a
            // The method descriptor is built once and cached in fa0.a. The second check inside the
            // lock stops two threads from both building it.
            if (method == null) {
                synchronized(fa0::class.java) {
                    method = fa0.a
                    if (method == null) {
                        val fullMethodName = Ua0.b(
                            "google.internal.firebase.inappmessaging.v1.sdkserving.InAppMessagingSdkServing",
                            "FetchEligibleCampaigns"
                        )
                        val requestMarshaller = DM0(eV.z())
                        val responseMarshaller = DM0(gV.w())
                        method = Ua0(fullMethodName, requestMarshaller, responseMarshaller)
                        fa0.a = method
                    }
                }
            }

            // blocking unary call driven on this thread
            val executor = gx()
            val blockingOptions = fp.b(withDeadline.c(ix.c, fx.BLOCKING))
            blockingOptions.b = executor
            val call = channel.f(method, fp(blockingOptions))
            var interrupted = false
            var response = try {
                val future = ix.b(call, request)
                // The calling thread keeps running executor.b() until the future completes. An
                // interrupt cancels the call through call.a, but the loop goes on draining until
                // the future is done.
                while (!future.isDone) {
                    try {
                        executor.b()
                    } catch (e: InterruptedException) {
                        interrupted = true
                        call.a("Thread interrupted", e)
                    }
                }
                executor.shutdown()
                ix.c(future) as gV
            } catch (e: RuntimeException) {
                ix.a(call, e)
                throw NullPointerException()
            } catch (e: Error) {
                ix.a(call, e)
                throw NullPointerException()
            } finally {
                // Catching InterruptedException clears the thread's interrupt status; it is set
                // again here once the call has finished.
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
            }

            // an expiration outside [now + 1 minute, now + 3 days] is replaced with now + 1 day
            val expiration = response.x()
            val now = System.currentTimeMillis()
            // Example, with now = T: an expiration of T + 30,000 ms fails this check and becomes T
            // + 86,400,000 ms, while T + 2 days passes both checks and the response is returned
            // unchanged. The 259,200,000 ms upper bound is checked against a fresh clock read.
            if (expiration >= TimeUnit.MINUTES.toMillis(1L) + now) {
                val expirationAgain = response.x()
                val nowAgain = System.currentTimeMillis()
                if (expirationAgain <= TimeUnit.DAYS.toMillis(3L) + nowAgain) {
                    return response
                }
            }
            val builder = response.l(5) as p30
            if (!builder.a.equals(response)) {
                builder.i()
                p30.j(builder.b, response)
            }
            val responseBuilder: p30 = builder as fV
            val currentTime = System.currentTimeMillis()
            val newExpiration = TimeUnit.DAYS.toMillis(1L) + currentTime
            responseBuilder.i()
            gV.v(responseBuilder.b as gV, newExpiration)
            response = responseBuilder.g() as gV
            return response
        }
    }
}

/**
 * A checkedId of -1 means no chip is checked and clears the value. Otherwise the checked chip's
 * tag is compared with the option ids for presenter.selectedType.
 */
internal fun MultiplexCallback.libraryB(group: ChipGroup, checkedId: Int) {
    val fragment = target as OrderTypeAutoGFChildFragment
    val entry = payload as Map.Entry<*, *>
    val tag: Any? = if (checkedId == -1) null else group.findViewById<Chip>(checkedId).tag
    val presenter = fragment.presenter
    val param = entry.key as Enum<*>
    val optionsByType = presenter.optionsByType
    val selection = presenter.selection
    // The entry key's ordinal, 0 to 3, picks which of the four selection values changes. A type
    // with no options, or a tag that matches no option, also yields null.
    when (param.ordinal) {
        0 -> selection.firstValue = if (tag == null) {
            null
        } else {
            optionsByType[presenter.selectedType]?.firstOptions?.firstOrNull { it.id == tag }
        }
        1 -> selection.secondValue = if (tag == null) {
            null
        } else {
            optionsByType[presenter.selectedType]?.secondOptions?.firstOrNull { it.id == tag }
        }
        2 -> selection.thirdValue = if (tag == null) {
            null
        } else {
            optionsByType[presenter.selectedType]?.thirdOptions?.firstOrNull { it.id == tag }
        }
        3 -> selection.fourthValue = if (tag == null) {
            null
        } else {
            optionsByType[presenter.selectedType]?.fourthOptions?.firstOrNull { it.id == tag }
        }
        else -> throw NoWhenBranchMatchedException()
    }
    // The presenter recomputes from the new selection before the view is refreshed.
    presenter.onSelectionChanged()
    presenter.updateView()
}

@Throws(RemoteException::class)
internal fun MultiplexCallback.libraryC(host: IInterface) {
    // A RemoteException from setSurfaceCallback reaches the caller, as the annotation declares.
    val session = target as androidx.car.app.b
    val callback = payload as m71
    (host as IAppHost).setSurfaceCallback(androidx.car.app.utils.e.g(session.d, callback))
}

internal fun MultiplexCallback.libraryCall(): Any? {
    val startCarApp = target as IStartCarApp
    val intent = payload as Intent
    // The intent goes straight to startCarApp. The null return only fills the value-returning
    // signature.
    startCarApp.startCarApp(intent)
    return null
}

internal fun MultiplexCallback.libraryDisplayMessage(inAppMessage: V90, callbacks: iX) {
    val display = target as fX
    val activity = payload as Activity
    // Only one message is held at a time. When display.j is already set, the new message and
    // callbacks are dropped and ZL1.a() is called instead.
    if (display.j == null) {
        display.j = inAppMessage
        display.k = callbacks
        display.d(activity)
        return
    }
    ZL1.a()
}

internal fun MultiplexCallback.libraryE(event: UM0) {
    val first = target as qJ
    val second = payload as qJ
    // The same event reaches first and then second, always in that order.
    first.e(event)
    second.e(event)
}

internal fun MultiplexCallback.libraryH(source: w90) {
    val listenerSource = target as P50
    val listener = payload as v90
    // The source argument is unused; the listener gets the P50 taken from target.
    listener.h(listenerSource)
}

/**
 * Kind 8 calls b with 0L and the payload map, and kind 9 records the fetch result. Every other
 * kind handles a connection task.
 */
internal fun MultiplexCallback.libraryJ(task: xa1): Any? {
    when (kind) {
        8 -> {
            @Suppress("UNCHECKED_CAST")
            return (target as BA).b(task, 0L, payload as HashMap<String, String>)
        }
        9 -> {
            libraryRecordFetchResult(task)
            return task
        }
        else -> {
            val client = target as EA
            val connectionTask = payload as P22
            var connection: HttpURLConnection? = null
            var responseCode: Int? = null
            try {
                // When connectionTask.h() is false, an IOException carrying its e() is thrown and
                // caught below, which leaves responseCode null.
                if (!connectionTask.h()) {
                    throw IOException(connectionTask.e())
                }
                // This client.i(true) is always matched by client.i(false) in the finally block,
                // whatever the outcome.
                client.i(true)
                connection = connectionTask.f() as HttpURLConnection
                responseCode = connection.responseCode
                if (responseCode == 200) {
                    synchronized(client) {
                        client.c = 8
                    }
                    client.o.f(0, HA.f)
                    client.k(connection).g()
                }
            } catch (e: IOException) {
                // handled below through the missing or retryable response code
            } finally {
                EA.b(connection)
                client.i(false)
                // When there is no response code, or EA.d accepts the code, client.l gets the
                // current time and client.h() is called. A 200 also ends in h(), even if
                // k(connection).g() threw an IOException. Any other code, such as 404 when
                // EA.d(404) is false, passes the formatted message to client.g, or for 403 the
                // text of the error stream.
                val connectionFailed = responseCode == null || EA.d(responseCode)
                if (connectionFailed) {
                    val currentTimeMillis = System.currentTimeMillis()
                    client.l(Date(currentTimeMillis))
                }
                if (connectionFailed || responseCode == 200) {
                    client.h()
                } else {
                    val message = String.format(
                        "Unable to connect to the server. Try again in a few minutes. HTTP status code: %d",
                        responseCode
                    )
                    val errorMessage = if (responseCode == 403) EA.f(connection!!.errorStream) else message
                    client.g(LX(responseCode!!, 0, errorMessage))
                }
            }
            // Every normal return gives QT1.e(null). Exceptions other than IOException propagate
            // once the finally block has run.
            return QT1.e(null)
        }
    }
}

internal fun MultiplexCallback.libraryO(ignored: Any?): P22 {
    val fetchHandler = target as vA
    val container = payload as xA
    // fetchHandler.c is replaced under the handler's own lock. The value returned is a separate
    // QT1.e of the same container.
    synchronized(fetchHandler) {
        fetchHandler.c = QT1.e(container)
    }
    return QT1.e(container)
}

internal fun MultiplexCallback.libraryOnComplete(task: xa1) {
    (target as MQ).a(payload as Intent)
}

/**
 * Kind 6 runs component.f.p inside a trace section named by target. Other kinds build rf from the
 * name and a version that ge0.b derives from the container's Context.
 */
internal fun MultiplexCallback.libraryP(container: Y4): Any? {
    when (kind) {
        6 -> {
            val name = target as String
            val component = payload as vz
            try {
                Trace.beginSection(name)
                return component.f.p(container)
            } finally {
                // Because endSection sits in finally, the section is closed even when p throws.
                Trace.endSection()
            }
        }
        else -> {
            val name = target as String
            val version = (payload as ge0).b(container.a(Context::class.java) as Context)
            return rf(name, version)
        }
    }
}

internal fun MultiplexCallback.libraryRun() {
    when (kind) {
        3 -> {
            (target as wr).d = payload as gV
            return
        }
        12 -> {
            val holder = target as RL
            val event = payload as hX
            val callbacks = holder.g as Ko0
            val message = holder.i as V90
            // The event is posted only when message.b.b is false. In the dismiss branch,
            // callbacks.c is then also called with fiam_dismiss and false.
            if (!message.b.b) {
                (callbacks.c as oX).d().c(callbacks.g, Fs(callbacks, message, event, 12))
            }
            val iterator = callbacks.f.d.values.iterator()
            if (iterator.hasNext()) {
                throw GZ0.n(iterator)
            }
            return
        }
        else -> {
            val holder = target as RL
            val event = payload as gX
            val callbacks = holder.g as Ko0
            val message = holder.i as V90
            if (!message.b.b) {
                (callbacks.c as oX).d().c(callbacks.g, Fs(callbacks, message, event, 13))
                callbacks.c(message, "fiam_dismiss", false)
            }
            val iterator = callbacks.f.c.values.iterator()
            if (iterator.hasNext()) {
                throw GZ0.n(iterator)
            }
            return
        }
    }
}

/**
 * The argument is unused. session.a() and then callback.a() run before session.n() supplies the
 * result.
 */
internal fun MultiplexCallback.libraryApply(ignored: Any?): tf0 {
    val session = target as Hs
    val callback: pJ = payload as I90
    session.a()
    callback.a()
    return session.n()
}
