/*
 * One class that plays many unrelated roles, picked by the kind code each constructor sets, with
 * payload holding the object that role works on. Each interface method casts payload to the type
 * its own role needs, so calling a method that belongs to another kind fails with a cast
 * exception. Most constructors store what they are given. The camera-config and defaults-store
 * constructors also check or fill that object in place. getInstance lazily builds one shared
 * kind-0 instance, which takes the reflective message-info factory branch.
 */
package unnamed

/*
 * Rule 3: the roles R8 merged into TypedWrapper besides the app's alert and input dialogs, moved
 * here verbatim: CameraX capture configs and session compat, protobuf message-info factories, a
 * Remote Config defaults-XML parser, ContentInfoCompat, appcompat action-menu callbacks, accessibility
 * node providers, a futures transform, a slot, a counter, a bottom-sheet insets listener, a marker
 * collection and a user id; also three roles with app-like names that nothing builds and whose types
 * are not in the tree (a repository factory over ArgumentSet, the in-app review result logger, a
 * view dismisser over ResultSink). This file stays out of the build (left-out.txt).
 */

import android.app.Dialog
import android.content.ClipData
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.hardware.camera2.CameraCaptureSession
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.ContentInfo
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.android.material.button.MaterialButton
import java.io.IOException
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.HashMap
import java.util.TreeMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import ru.alneria.sdk.map.Projection
import ru.alneria.sdk.map.ScreenPoint
import ru.seltetia.cydera.ui.view.FontableTextView

/**
 * Implements every role's interface at once; for a given instance only the members matching its
 * kind are meaningful.
 */
open class TypedWrapperInternals : MenuCallback, AsyncTransform, ContentInfoView, InstanceFactory, Counter, InsetsListener,
    ResultListener<Unit>, WrapperRole, CaptureConfigBuilder, WrapperTag {
    /**
     * Role codes set here: 15 user id, 25 marker controller, 10 session compat, 13 settings store,
     * 14 content info, 27 still-capture config, 1 defaults store; the kind-only constructor also
     * accepts 17, 24, 3, 7 and 11, and treats any other value as the message-info factory role.
     */
    public var kind: Int = 0;
    /**
     * Its runtime type depends on kind; every method below casts it to the type its role expects.
     */
    public var payload: Any? = null;


    constructor(userId: String) {
        this.kind = 15;
        // An empty id throws IllegalArgumentException here, so no object is returned; "a" would
        // pass and be stored as is.
        require(userId.isNotEmpty()) { "userId should not be empty" }
        this.payload = userId
    }

    constructor(markerCollectionManager: MarkerCollectionManager) {
        this.kind = 25;
        this.payload = MarkerController(markerCollectionManager);
    }

    /**
     * On API 28 and above the compat wraps the session alone; below that, the handler is wrapped
     * as an executor and passed in with it.
     */
    constructor(session: CameraCaptureSession, handler: Handler) {
        this.kind = 10;
        this.payload = if (Build.VERSION.SDK_INT >= 28) {
            SessionCompatApi28(session, null)
        } else {
            SessionCompatBase(session, HandlerBackedExecutor(handler))
        }
    }

    /**
     * Chooses the payload from kind alone; kind 0, which getInstance uses, falls to the else
     * branch.
     */
    constructor(kind: Int) {
        this.kind = kind;
        when (kind) {
            17 -> {
                // Kinds 17 and 24 both get an empty map; 17's is concurrent, with initial capacity
                // 16.
                payload = ConcurrentHashMap<Any?, Any?>(16)
            }
            24 -> {
                payload = HashMap<Any?, Any?>()
            }
            27 -> {
                // same setup as the EditableConfigBundle constructor, on a fresh bundle
                val config: EditableConfigBundle = EditableConfigBundle.create()
                this.kind = 27
                payload = config

                // An IllegalArgumentException from retrieveOption is swallowed, so the option then
                // counts as unset (null).
                var targetClass: Class<*>? = null
                try {
                    targetClass = config.retrieveOption(TargetConfig.TARGET_CLASS) as Class<*>?
                } catch (e: IllegalArgumentException) {
                }

                // A target class set to anything but StillCapture is rejected; an unset one or
                // StillCapture passes and is then written.
                if (targetClass != null && targetClass != StillCapture::class.java) {
                    throw IllegalArgumentException(
                        "Invalid target class configuration for $this: $targetClass"
                    )
                }

                config.insertOption(UseCaseSettings.CAPTURE_TYPE, CaptureKind.IMAGE_CAPTURE)
                config.insertOption(TargetConfig.TARGET_CLASS, StillCapture::class.java)
                var targetName: Any? = null
                try {
                    targetName = config.retrieveOption(TargetConfig.TARGET_NAME)
                } catch (e: IllegalArgumentException) {
                }
                if (targetName == null) {
                    // Only when no name is set is one built: the canonical class name, a dash and
                    // a random UUID, giving each config its own name.
                    val uniqueId = StillCapture::class.java.canonicalName + "-" + UUID.randomUUID()
                    config.insertOption(TargetConfig.TARGET_NAME, uniqueId)
                }
            }
            // Node provider for accessibility: the API 26 variant on SDK 26 and above, the base
            // one below; both receive this instance.
            3 -> payload = if (Build.VERSION.SDK_INT >= 26) {
                NodeProviderApi26(this)
            } else {
                NodeProviderBase(this)
            }

            7 -> {
                // Counter for kind 7 starts at 0; increment adds 1 per call.
                payload = AtomicLong()
            }
            11 -> {
                payload = SlotHolder<Any, Any?>(16)
            }
            else -> {
                // Looks up the protobuf descriptor factory by reflection; any failure (class or
                // method missing, or a result that is not an InfoFactory) falls back to
                // defaultValue.
                var factory: InfoFactory?
                try {
                    val factoryClass = Class.forName("com.google.protobuf.DescriptorMessageInfoFactory");
                    val getInstanceMethod = factoryClass.getDeclaredMethod("getInstance")
                    val instance = getInstanceMethod.invoke(null)

                    factory = instance as InfoFactory?;
                } catch (e: java.lang.Exception) {
                    factory = defaultValue
                }

                // The composite holds the standard factory first and the looked-up or fallback one
                // second.
                val factories = arrayOf<InfoFactory?>(BasicInfoFactory.standard, factory)

                val bk = CompositeInfoFactory();
                bk.factories = factories;
                // reads the shared charset holder
                val charset: Charset = CharsetHolder.charset

                payload = bk;
            };
        }
    }

    constructor(store: SettingsStore) {
        this.kind = 13;
        this.payload = store;
    }

    /**
     * Kind 14: getClip, getSource, getFlags, getWrapped and toString all read this ContentInfo.
     */
    constructor(info: ContentInfo) {
        this.kind = 14;
        this.payload = info;
    }

    /**
     * Same target-class check and defaults as kind 27 of the kind-only constructor, applied to the
     * caller's bundle, which is changed in place.
     */
    constructor(b: EditableConfigBundle) {
        this.kind = 27;
        this.payload = b;

        val m0 = TargetConfig.TARGET_CLASS
        var targetClass: Class<*>? = null
        try {
            targetClass = b.retrieveOption(m0) as Class<*>?
        } catch (e: IllegalArgumentException) {
        }

        if (targetClass != null && targetClass != StillCapture::class.java) {
            throw IllegalArgumentException(
                "Invalid target class configuration for $this: $targetClass"
            )
        }

        (payload as EditableConfigBundle).insertOption(UseCaseSettings.CAPTURE_TYPE, CaptureKind.IMAGE_CAPTURE)
        (payload as EditableConfigBundle).insertOption(TargetConfig.TARGET_CLASS, StillCapture::class.java)
        val l0 = TargetConfig.TARGET_NAME
        var targetName: Any? = null
        try {
            targetName = b.retrieveOption(l0)
        } catch (e: IllegalArgumentException) {
        }
        if (targetName == null) {
            val uniqueId = StillCapture::class.java.canonicalName + "-" + UUID.randomUUID()
            (payload as EditableConfigBundle).insertOption(TargetConfig.TARGET_NAME, uniqueId)
        }
    }

    /**
     * Reads key/value entries from an XML resource into the store's defaults. Parse and I/O errors
     * are logged. Entries collected before an error are still merged, and a missing Resources
     * merges nothing.
     */
    constructor(b: DefaultsStore) {
        this.kind = 1;
        this.payload = b;

        val g: TreeMap<String, String?> = b.defaults
        val context: Context = b.context
        val defaultsFromXml = HashMap<String, String>()

        try {
            val resources: Resources? = context.resources
            if (resources == null) {
                Log.e(
                    "DefaultsXmlParser",
                    "Could not find the resources of the current context while trying to set defaults from an XML."
                )
            } else {
                // The parser walks the resource's events until END_DOCUMENT.
                val parser = resources.getXml(2132082690)
                var currentKey: String? = null
                var currentValue: String? = null
                var currentTag: String? = null
                var eventType = parser.eventType
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    when (eventType) {
                        // Remembers the open tag so the text that follows is routed to the key or
                        // the value.
                        XmlPullParser.START_TAG -> currentTag = parser.name
                        XmlPullParser.TEXT -> if (currentTag != null) {
                            when (currentTag) {
                                "key" -> currentKey = parser.text
                                "value" -> currentValue = parser.text
                                else -> Log.w(
                                    "DefaultsXmlParser",
                                    "Encountered an unexpected tag while parsing the defaults XML."
                                )
                            }
                        }
                        XmlPullParser.END_TAG -> {
                            // For <entry><key>a</key><value>b</value></entry> the pair a→b is
                            // stored here. An entry missing either half is logged and skipped.
                            // Both halves are then reset so nothing carries into the next entry.
                            if (parser.name == "entry") {
                                if (currentKey != null && currentValue != null) {
                                    defaultsFromXml[currentKey] = currentValue
                                } else {
                                    Log.w(
                                        "DefaultsXmlParser",
                                        "An entry in the defaults XML has an invalid key and/or value tag."

                                    )
                                }
                                currentKey = null
                                currentValue = null
                            }
                            // Any closing tag clears the current tag, so text after it is not
                            // attributed to that tag.
                            currentTag = null
                        }
                    }
                    eventType = parser.next()
                }
            }
        } catch (e: XmlPullParserException) {
            Log.e(
                "DefaultsXmlParser",
                "Encountered an error while parsing the defaults XML file.", e
            )
        } catch (e: IOException) {
            Log.e(
                "DefaultsXmlParser",
                "Encountered an error while parsing the defaults XML file.", e
            )
        }

        // g is the same map as b.defaults, so the merge holds that map's lock; keys already
        // present are overwritten by the XML values.
        synchronized(g) {
            b.defaults.putAll(defaultsFromXml)
        }
    }

    public override fun onPanelClosed(menu: MenuModel, allMenusAreClosing: Boolean)  {
        (payload as ActionMenuHost).closeActionMenu(menu);
    }

    /**
     * Runs the transform synchronously and wraps its value in an already completed future.
     */
    public override fun apply(input: Any?): FutureValue {
        return FutureValues.immediate((payload as ValueTransform).transform(input));
    }

    public override fun getClip(): ClipData {
        return (payload as ContentInfo).clip;
    }

    /**
     * Builds the repository from the argument set's seven positional values: four sources, two
     * mappers and one cache store.
     */
    public override fun get(
    ): Any {
        return ComposedRepository(
            (payload as ArgumentSet).first as SourceProvider,
            (payload as ArgumentSet).second as SourceProvider,
            (payload as ArgumentSet).third as SourceProvider,
            (payload as ArgumentSet).fourth as SourceProvider,
            (payload as ArgumentSet).fifth as ModelMapper,
            (payload as ArgumentSet).sixth as ModelMapper,
            (payload as ArgumentSet).seventh as CacheStore
        );
    }

    public override fun increment() {
        (payload as AtomicLong).getAndAdd(1L)
    }

    public override fun getMutableConfig() : EditableConfig {
        return payload as EditableConfigBundle;
    }

    public override fun getUseCaseConfig(): UseCaseSettings {
        return StillCaptureSettings(ConfigSnapshots.from(payload as EditableConfigBundle));
    }

    public override fun getSource(): Int {
        return (payload as ContentInfo).source;
    }

    override fun getFlags(): Int {
        return (payload as ContentInfo).flags;
    }

    override fun getWrapped() : ContentInfo {
        return payload as ContentInfo;
    }

    /**
     * Empties the holder's slot by setting its value to null.
     */
    fun clearSlot() {
        val slot: ValueSlot = (payload as SlotHolder<*,*>).slot as ValueSlot
        slot.setValue(null)
    }

    /**
     * Default hooks for the node-provider role: no node, no focused node and no handled action
     * unless a subclass overrides them.
     */
    open fun createNodeInfo(i: Int): NodeInfo? {
        return null
    }

    open fun findFocusedNode(i : Int): NodeInfo? {
        return null
    }

    /**
     * Forwards the opening to the window callback when there is one, and reports the menu as
     * handled even when there is none.
     */
    public override fun onMenuOpened(menu: MenuModel): Boolean {
        val callback: Window.Callback? = (payload as ActionMenuHost).window.callback
        // 108 is the support action bar feature id
        callback?.onMenuOpened(108, menu)
        return true
    }

    open fun onPerformAction(viewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false;
    }

    /**
     * Hides the view only while it has a parent, then reports 0 to the sink whether or not it was
     * hidden.
     */
    fun dismissView(view: View) {
        if (view.parent != null) {
            view.visibility = View.GONE
        }
        (payload as ResultSink).accept(0);
    }

    /**
     * Both review outcomes go to the same logger under the "AppReview" tag; a failure also logs
     * the throwable's message.
     */
    override public fun onFailure(throwable: Throwable) {
        ((payload as AppReviewLauncher).logger as EventLogger).log("AppReview", "launchReview error ${throwable.message}")
    }

    override public fun onSuccess(result: Unit) {
        ((payload as AppReviewLauncher).logger as EventLogger).log("AppReview", "launchReview ok")
    }

    /**
     * Replaces the sheet's insets callback with one built from the new insets.
     */
    override fun onApplyWindowInsets(view: View, windowInsets: InsetsSnapshot): InsetsSnapshot {
        // The previous callback is removed from the behavior before the new one is added, so one
        // is registered at a time. The new one is applied to the window immediately, and the
        // insets are returned unchanged.
        val ac: SheetDialog = payload as SheetDialog;
        val insets: InsetsSnapshot = windowInsets

        val currentMarginSidesInsets: EdgeInsetsCallback? =
            ac.insetsCallback
        if (currentMarginSidesInsets != null) {
            ac.behavior.callbacks.remove(currentMarginSidesInsets)
        }
        ac.insetsCallback = EdgeInsetsCallback(ac.sheet, insets)
        ac.insetsCallback?.applyTo(ac.window)

        ac.behavior.addCallback(ac.insetsCallback)

        return windowInsets
    }

    /**
     * Only kind 14 has its own text, wrapping the ContentInfo's string; every other kind uses the
     * default.
     */
    override fun toString(): String {
        return when(this.kind) {
            14 -> return   "ContentInfoCompat{${(payload as ContentInfo)}}"
            else -> super.toString();
        }
    }

    companion object {
        @JvmField
        var instance: TypedWrapperInternals? = null;

        @JvmStatic
        val defaultParams: PresetParams = PresetParams(0, false, false, 0, 0);

        @JvmStatic
        val defaultValue: BasicInfoFactory = BasicInfoFactory(1);

        /**
         * Throws once the list has any element; an empty list passes silently.
         */
        @JvmStatic
        fun assertEmpty(skipped: List<*>) {
            val i: Iterator<*> = skipped.iterator()
            if (i.hasNext()) {
                throw IterationErrors.unexpectedElement(i)
            }
        }

        /**
         * Synchronized so that concurrent first calls create a single instance; that instance has
         * kind 0 and so holds the composite message-info factory.
         */
        @Synchronized
        @JvmStatic
        fun getInstance(): TypedWrapperInternals {
            if(instance == null) {
                instance = TypedWrapperInternals(0);
            }
            return instance!!;
        }
    }
}
