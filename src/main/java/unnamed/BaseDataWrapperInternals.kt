/*
 * Extension functions that give BaseDataWrapper a role chosen by `kind`, kept in `delegate`: a
 * deque pool of at most 20 items, a gradient settings builder, or a host over a service. An init
 * function sets the kind and the delegate. Every later call casts `delegate` to the type its role
 * expects, so calling one that does not match the init that ran first throws ClassCastException.
 * For the settings role, consumeAttributes fills ShimmerSettings from a TypedArray and build
 * derives the gradient from it. The analytics accessors hand out the service's parts, most after a
 * check.
 */
package unnamed

/*
 * Rule 3: the library roles R8 merged into BaseDataWrapper, moved here verbatim (constructors,
 * overrides and members written as extensions): Glide's key pool (kind 1, a deque capped at 20
 * keys), Facebook Shimmer's builder (kind 10: attribute parsing and gradient stops), and the
 * Firebase measurement service host (kinds 11 and 12: the ServiceHost overrides, session state,
 * user coordinates and worker check). Nothing in the app builds a BaseDataWrapper for these
 * kinds, and their types (PooledItem, CharTable, ShimmerSettings, TextJoin, Checks, SessionState,
 * UserCoordinates) are not in the tree. The class no longer implements ServiceHost, which only
 * these roles needed. This file stays out of the build.
 */

import android.content.Context
import android.content.res.TypedArray
import java.util.ArrayDeque

// Kind 1's branch of the Int constructor.
internal fun BaseDataWrapper.initPool() {
                CharTable.chars
                // The deque starts with room for 20, the same cap offerToPool keeps.
                delegate = ArrayDeque<PooledItem>(20)
}

// Kind 10's branch of the Int constructor.
internal fun BaseDataWrapper.initShimmer() {
            delegate = ShimmerSettings()
}

/**
 * Kind 11 first checks that the service's context and clock are not null, then keeps the service
 * itself as the delegate.
 */
internal fun BaseDataWrapper.init(service: ServiceHost) {
        kind = 11
        val serviceContext = service.context()
        val clock = service.clock()
        Checks.notNull(serviceContext)
        ArrayList<Any?>()
        Checks.notNull(clock)
        HashMap<Any?, Any?>()
        ArrayList<Any?>()
        delegate = service
    }

/**
 * Kind 12 keeps the analytics service as the delegate. Each accessor below casts `delegate` to
 * AnalyticsService, so they hold only after this init.
 */
internal fun BaseDataWrapper.init(service: AnalyticsService?) {
        kind = 12
        Checks.notNull(service)
        delegate = service
    }

val BaseDataWrapper.navigator: SessionState?
        get() {
            // The session state goes through checkInitialized before it is returned.
            val result: SessionState = (this.delegate as AnalyticsService).sessionState
            AnalyticsService.checkInitialized(result)
            return result
        }

val BaseDataWrapper.userCoordinate: UserCoordinates?
        get() {
            val ll: UserCoordinates = (this.delegate as AnalyticsService).userCoordinates
            AnalyticsService.checkInitialized(ll)
            return ll
        }

fun BaseDataWrapper.checkOnWorker() {
        // Takes the scheduler, checked as started, and has it check that the call is on its worker
        // thread.
        val scheduler: ServiceScheduler = (this.delegate as AnalyticsService).scheduler
        AnalyticsService.checkStarted(scheduler)
        scheduler.checkOnWorkerThread()
    }

    /**
     * Fills the gradient colors and stop positions of the settings and returns them.
     */
fun BaseDataWrapper.build(): ShimmerSettings {
        val settings = this.delegate as ShimmerSettings
        val colors = settings.colors
        val shape = settings.shape
        // Shape 1 orders the colours highlight, highlight, base, base. Any other shape uses base,
        // highlight, highlight, base, so the highlight sits in the middle band.
        if (shape != 1) {
            colors[0] = settings.baseColor
            colors[1] = settings.highlightColor
            colors[2] = settings.highlightColor
            colors[3] = settings.baseColor
        } else {
            colors[0] = settings.highlightColor
            colors[1] = settings.highlightColor
            colors[2] = settings.baseColor
            colors[3] = settings.baseColor
        }
        val positions = settings.positions
        // The stops sit around the centre 0.5, spread by intensity and dropoff and clamped to [0,
        // 1]. For intensity 0 and dropoff 0.5 this gives 0.25, 0.4995, 0.5005, 0.75. The 0.001
        // keeps the two middle stops apart when intensity is 0.
        if (shape != 1) {
            positions[0] = Math.max((1.0f - settings.intensity - settings.dropoff) / 2.0f, 0.0f)
            positions[1] = Math.max((1.0f - settings.intensity - 0.001f) / 2.0f, 0.0f)
            positions[2] = Math.min((settings.intensity + 1.0f + 0.001f) / 2.0f, 1.0f)
            positions[3] = Math.min((settings.intensity + 1.0f + settings.dropoff) / 2.0f, 1.0f)
            return settings
        }
        // For shape 1 the stops run from 0, with intensity and intensity plus dropoff between. For
        // intensity 0 and dropoff 0.5 this gives 0, 0, 0.5, 1.
        positions[0] = 0.0f
        positions[1] = Math.min(settings.intensity, 1.0f)
        positions[2] = Math.min(settings.intensity + settings.dropoff, 1.0f)
        positions[3] = 1.0f
        return settings
    }

/**
 * Unlike logger and scheduler, this accessor, clock and context return their values without a
 * started check.
 */
fun BaseDataWrapper.featureFlags(): FeatureFlags {
        return (this.delegate as AnalyticsService).featureFlags
    }

fun BaseDataWrapper.logger(): ServiceLogger {
        val logger: ServiceLogger = (this.delegate as AnalyticsService).logger
        AnalyticsService.checkStarted(logger)
        return logger
    }

fun BaseDataWrapper.scheduler(): ServiceScheduler {
        val scheduler: ServiceScheduler = (this.delegate as AnalyticsService).scheduler
        AnalyticsService.checkStarted(scheduler)
        return scheduler
    }

fun BaseDataWrapper.clock(): ClockSource {
        return (this.delegate as AnalyticsService).clock
    }

fun BaseDataWrapper.context(): Context {
        return (this.delegate as AnalyticsService).context
    }

    /**
     * Reads the styled attributes into the settings and returns this builder.
     */
fun BaseDataWrapper.consumeAttributes(array: TypedArray): BaseDataWrapper {
        // Only attributes present in the array change the settings; every other field keeps its
        // current value. The numbers are indices into the TypedArray.
        val settings = this.delegate as ShimmerSettings
        if (array.hasValue(3)) {
            settings.clipToChildren = array.getBoolean(3, settings.clipToChildren)
        }
        if (array.hasValue(0)) {
            settings.autoStart = array.getBoolean(0, settings.autoStart)
        }
        if (array.hasValue(1)) {
            // The float is clamped to [0, 1] and scaled into the alpha byte, while the colour's
            // RGB bits stay. For example, 0.3 gives 76 (0.3 × 255 = 76.5, truncated), that is 0x4C
            // in the top byte.
            settings.baseColor = ((Math.min(1.0f, Math.max(0.0f, array.getFloat(1, 0.3f))) * 255.0f).toInt() shl 24) or
                (settings.baseColor and 0xffffff)
        }
        if (array.hasValue(11)) {
            settings.highlightColor = ((Math.min(1.0f, Math.max(0.0f, array.getFloat(11, 1.0f))) * 255.0f).toInt() shl 24) or
                (0xffffff and settings.highlightColor)
        }
        if (array.hasValue(7)) {
            val duration = array.getInt(7, settings.duration.toInt()).toLong()
            // A negative duration throws IllegalArgumentException before any change is stored.
            // Repeat delay, dropoff, width, height, intensity and the ratios are checked the same
            // way, so a throw leaves that field as it was.
            if (duration < 0L) {
                throw IllegalArgumentException(TextJoin.withLong(duration, "Given a negative duration: "))
            }
            settings.duration = duration
        }
        if (array.hasValue(14)) {
            settings.repeatCount = array.getInt(14, settings.repeatCount)
        }
        if (array.hasValue(15)) {
            val repeatDelay = array.getInt(15, settings.repeatDelay.toInt()).toLong()
            if (repeatDelay < 0L) {
                throw IllegalArgumentException(TextJoin.withLong(repeatDelay, "Given a negative repeat delay: "))
            }
            settings.repeatDelay = repeatDelay
        }
        if (array.hasValue(16)) {
            settings.repeatMode = array.getInt(16, settings.repeatMode)
        }
        if (array.hasValue(5)) {
            val direction = array.getInt(5, settings.direction)
            // Any direction other than 1, 2 or 3 falls back to 0.
            settings.direction = when (direction) {
                1 -> 1
                2 -> 2
                3 -> 3
                else -> 0
            }
        }
        if (array.hasValue(17)) {
            // Any shape other than 1 becomes 0, so build only ever sees 0 or 1.
            if (array.getInt(17, settings.shape) != 1) {
                settings.shape = 0
            } else {
                settings.shape = 1
            }
        }
        if (array.hasValue(6)) {
            val dropoff = array.getFloat(6, settings.dropoff)
            if (dropoff < 0.0f) {
                throw IllegalArgumentException("Given invalid dropoff value: $dropoff")
            }
            settings.dropoff = dropoff
        }
        if (array.hasValue(9)) {
            // Width and height are read as pixel sizes, so dimension values are converted for the
            // screen density.
            val width = array.getDimensionPixelSize(9, settings.fixedWidth)
            if (width < 0) {
                throw IllegalArgumentException(TextJoin.withInt(width, "Given invalid width: "))
            }
            settings.fixedWidth = width
        }
        if (array.hasValue(8)) {
            val height = array.getDimensionPixelSize(8, settings.fixedHeight)
            if (height < 0) {
                throw IllegalArgumentException(TextJoin.withInt(height, "Given invalid height: "))
            }
            settings.fixedHeight = height
        }
        if (array.hasValue(13)) {
            val intensity = array.getFloat(13, settings.intensity)
            if (intensity < 0.0f) {
                throw IllegalArgumentException("Given invalid intensity value: $intensity")
            }
            settings.intensity = intensity
        }
        if (array.hasValue(19)) {
            val widthRatio = array.getFloat(19, settings.widthRatio)
            if (widthRatio < 0.0f) {
                throw IllegalArgumentException("Given invalid width ratio: $widthRatio")
            }
            settings.widthRatio = widthRatio
        }
        if (array.hasValue(10)) {
            val heightRatio = array.getFloat(10, settings.heightRatio)
            if (heightRatio < 0.0f) {
                throw IllegalArgumentException("Given invalid height ratio: $heightRatio")
            }
            settings.heightRatio = heightRatio
        }
        if (array.hasValue(18)) {
            settings.tilt = array.getFloat(18, settings.tilt)
        }
        // Returns the same wrapper, so calls can be chained before build.
        return self()
    }

fun BaseDataWrapper.offerToPool(item: PooledItem) {
        val queue = this.delegate as ArrayDeque<PooledItem>
        // When the deque already holds 20 items, the new item is dropped, so the pool never grows
        // past 20.
        if (queue.size < 20) {
            queue.offer(item)
        }
    }

    /** Returns this instance as the concrete builder. */
fun BaseDataWrapper.self(): BaseDataWrapper = this
