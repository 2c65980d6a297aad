package unnamed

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

open class TypedWrapper : MenuCallback, AsyncTransform, ContentInfoView, InstanceFactory, Counter, InsetsListener,
    ScreenProjector, ResultListener<Unit>, WrapperRole, CaptureConfigBuilder, WrapperTag {
    public var kind: Int = 0;
    public var payload: Any? = null;


    constructor(kind: Int, z: Boolean) {
        this.kind = kind;
    }

    constructor(payload: Any?, kind: Int)  {
        this.kind = kind;
        this.payload = payload;
    }

    constructor(userId: String) {
        this.kind = 15;
        // An empty id throws IllegalArgumentException before the payload is set.
        require(userId.isNotEmpty()) { "userId should not be empty" }
        this.payload = userId
    }

    constructor(projection: Projection) {
        this.kind = 18;
        this.payload = projection;
    }

    constructor(markerCollectionManager: MarkerCollectionManager) {
        this.kind = 25;
        this.payload = MarkerController(markerCollectionManager);
    }

    constructor(session: CameraCaptureSession, handler: Handler) {
        this.kind = 10;
        // On API 28 and later the handler is not used. Older versions wrap it as the executor.
        this.payload = if (Build.VERSION.SDK_INT >= 28) {
            SessionCompatApi28(session, null)
        } else {
            SessionCompatBase(session, HandlerBackedExecutor(handler))
        }
    }

    constructor(kind: Int) {
        this.kind = kind;
        // The kind picks the payload type. Any kind not listed builds the composite factory below.
        when (kind) {
            17 -> {
                // Thread-safe map with an initial capacity of 16.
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

                // A missing option makes retrieveOption throw IllegalArgumentException, which is
                // treated as "not set".
                var targetClass: Class<*>? = null
                try {
                    targetClass = config.retrieveOption(TargetConfig.TARGET_CLASS) as Class<*>?
                } catch (e: IllegalArgumentException) {
                }

                // A preset class other than StillCapture is rejected before it could be
                // overwritten below.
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
                // A name the caller already set is kept. Otherwise "canonicalName-<random UUID>"
                // keeps each instance's name distinct.
                if (targetName == null) {
                    val uniqueId = StillCapture::class.java.canonicalName + "-" + UUID.randomUUID()
                    config.insertOption(TargetConfig.TARGET_NAME, uniqueId)
                }
            }
            3 -> payload = if (Build.VERSION.SDK_INT >= 26) {
                NodeProviderApi26(this)
            } else {
                NodeProviderBase(this)
            }

            7 -> {
                payload = AtomicLong()
            }
            11 -> {
                payload = SlotHolder<Any, Any?>(16)
            }
            else -> {
                var factory: InfoFactory?
                try {
                    // The class is looked up by name. Any failure, whether the class is missing,
                    // the method is missing or the cast fails, falls back to defaultValue.
                    val factoryClass = Class.forName("com.google.protobuf.DescriptorMessageInfoFactory");
                    val getInstanceMethod = factoryClass.getDeclaredMethod("getInstance")
                    val instance = getInstanceMethod.invoke(null)

                    factory = instance as InfoFactory?;
                } catch (e: java.lang.Exception) {
                    factory = defaultValue
                }

                // BasicInfoFactory.standard always comes first. The second slot holds the
                // looked-up factory or the fallback.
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

    constructor(info: ContentInfo) {
        this.kind = 14;
        this.payload = info;
    }

    constructor(b: EditableConfigBundle) {
        this.kind = 27;
        this.payload = b;

        val m0 = TargetConfig.TARGET_CLASS
        var targetClass: Class<*>? = null
        try {
            targetClass = b.retrieveOption(m0) as Class<*>?
        } catch (e: IllegalArgumentException) {
        }

        // Same rule as the kind 27 setup: an unset class passes, and any class but StillCapture
        // throws.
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
        // A name already present in the given bundle is kept, and only a missing one is generated.
        if (targetName == null) {
            val uniqueId = StillCapture::class.java.canonicalName + "-" + UUID.randomUUID()
            (payload as EditableConfigBundle).insertOption(TargetConfig.TARGET_NAME, uniqueId)
        }
    }

    constructor(b: DefaultsStore) {
        this.kind = 1;
        this.payload = b;

        // Entries are parsed into a local map first. Entries gathered before a parse error are
        // still merged below.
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
                val parser = resources.getXml(2132082690)
                var currentKey: String? = null
                var currentValue: String? = null
                var currentTag: String? = null
                var eventType = parser.eventType
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    when (eventType) {
                        // Text is filed under the most recent start tag.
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
                            // An entry is kept only when both key and value were seen. A later
                            // duplicate key overwrites an earlier one.
                            if (parser.name == "entry") {
                                if (currentKey != null && currentValue != null) {
                                    defaultsFromXml[currentKey] = currentValue
                                } else {
                                    Log.w(
                                        "DefaultsXmlParser",
                                        "An entry in the defaults XML has an invalid key and/or value tag."

                                    )
                                }
                                // Reset so a key or value cannot carry over into the next entry.
                                currentKey = null
                                currentValue = null
                            }
                            // Cleared after every end tag so whitespace text between tags is
                            // ignored.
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

        // Locks the defaults map while merging. XML values replace existing entries with the same
        // key.
        synchronized(g) {
            b.defaults.putAll(defaultsFromXml)
        }
    }


    public fun setMessageFromResource(resId: Int) {
        setMessage((payload as Dialog2).context.getString(resId))
    }

    public fun setMessage(message: CharSequence) {
        (payload as Dialog2).message = message
    }

    public fun setButtonText(resId: Int) {
        when (this.kind) {
            4 -> {
        (payload as Dialog2).title = (payload as Dialog2).context.getString(resId)}
        else -> {
                ((payload as InputDialog).builder as TypedWrapper).setButtonText(resId)
        }
        }
    }

    public override fun onPanelClosed(menu: MenuModel, allMenusAreClosing: Boolean)  {
        (payload as ActionMenuHost).closeActionMenu(menu);
    }

    public override fun apply(input: Any?): FutureValue {
        // The transform runs synchronously, so an exception from it is thrown from apply instead
        // of being held in the returned value.
        return FutureValues.immediate((payload as ValueTransform).transform(input));
    }

    public override fun getClip(): ClipData {
        return (payload as ContentInfo).clip;
    }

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


    /**
     * Past Long.MAX_VALUE the counter wraps to Long.MIN_VALUE.
     */
    public override fun increment() {
        (payload as AtomicLong).getAndAdd(1L)
    }

    public override fun getMutableConfig() : EditableConfig {
        return payload as EditableConfigBundle;
    }

    public override fun getUseCaseConfig(): UseCaseSettings {
        return StillCaptureSettings(ConfigSnapshots.from(payload as EditableConfigBundle));
    }

    fun buildDialog(): Dialog2 = createDialog()

    fun buildInputDialog(): InputDialog = createInputDialog()

    fun setContentLayout(resId: Int) = inflateCustomView(resId)

    fun createDialog(): Dialog2 {
        val b: Dialog2 = payload as Dialog2;
        b.dialog = Dialog(b.context, 2131952245);

        // A transparent window background lets only the inflated layout's own background show.
        b.dialog?.getWindow()?.setBackgroundDrawable(ColorDrawable(0));
        b.dialog?.getWindow()?.attributes?.windowAnimations = 2131951973;
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        b.dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE);
        b.dialog?.setContentView(2131493089);
        b.dialog?.setCancelable(b.cancelable);
        b.dialog?.setCanceledOnTouchOutside(b.cancelable);

        val window = b.dialog?.getWindow();
        val wlp  = window?.attributes;
        wlp?.gravity = Gravity.CENTER;
        // The attributes are assigned back so the window applies the changed gravity.
        window?.attributes = wlp;

        b.titleView = b.dialog?.findViewById<FontableTextView>(2131297084);
        b.messageView = b.dialog?.findViewById<FontableTextView>(2131297083);
        b.buttonPanel = b.dialog?.findViewById<ViewGroup>(2131297080);
        b.firstButton = b.dialog?.findViewById<MaterialButton>(2131297079);
        b.secondButton = b.dialog?.findViewById<MaterialButton>(2131297077);
        b.thirdButton = b.dialog?.findViewById<MaterialButton>(2131297078);
        b.divider = b.dialog?.findViewById<View>(2131297082);
        b.customPanel = b.dialog?.findViewById<ViewGroup>(2131297081);

        if (b.title != null && !b.title.isNullOrEmpty()) {
            b.titleView?.text = b.title;
        } else {
            b.titleView?.setVisibility(View.GONE);
        }
        if (b.message != null && !b.message.isNullOrEmpty()) {
            b.messageView?.text = b.message;
        } else {
            b.messageView?.setVisibility(View.GONE);
        }
        if (b.customView != null) {
            // A negative padding keeps the panel's own padding from the layout.
            if(b.customPadding >= 0) {
                b.customPanel?.setPadding(b.customPadding, 0, b.customPadding, 0);
            }
            b.customPanel?.addView(b.customView);
        }
        // With neither the first nor the second label set, the first gets a default string, so the
        // dialog always shows at least one button.
        if (b.firstButtonText == null || b.firstButtonText.isNullOrEmpty()) {
            if (b.secondButtonText == null || b.secondButtonText.isNullOrEmpty()) {
                b.firstButtonText = b.context.getString(2131886193);
            }
        }
        var hasButtons = false;
        if (b.firstButtonText != null && !b.firstButtonText.isNullOrEmpty()) {
            b.firstButton?.text = b.firstButtonText;
            b.firstButton?.setOnClickListener(AlertButtonClickListener(b, 0));
            hasButtons = true;
        } else {
            b.firstButton?.setVisibility(View.GONE);
        }
        var hasButtons1 = false;
        if (b.secondButtonText != null && !b.secondButtonText.isNullOrEmpty()) {
            b.secondButton?.text = b.secondButtonText;
            b.secondButton?.setOnClickListener(AlertButtonClickListener(b, 1));
            hasButtons1 = true;
        } else {
            b.secondButton?.setVisibility(View.GONE);
        }
        var hasButtons2 = false
        if (b.thirdButtonText != null && !b.thirdButtonText.isNullOrEmpty()) {
            b.thirdButton?.text = b.thirdButtonText;
            b.thirdButton?.setOnClickListener(AlertButtonClickListener(b, 2));
            hasButtons2 = true;
        } else {
            b.thirdButton?.setVisibility(View.GONE);
        }
        var forceStacked = b.stackButtons;
        if (!forceStacked) {
            // Stack the buttons when a label is at least 60% of half the button bar width
            b.buttonPanel?.measure(0, 0)
            val buttonBarWidth = b.buttonPanel?.measuredWidth ?: 0
            if (buttonBarWidth > 0) {

                // Integer division runs before the multiply. A 401 px bar gives 401 / 2 = 200,
                // then 200 * 0.6 = 120 px. A 1 px bar gives a limit of 0, so any label, even an
                // empty one, forces stacking.
                val maxWidth = (buttonBarWidth / 2 * 0.6).toInt()

                if (!forceStacked) {
                    val textBounds = Rect()
                    val text = b.firstButtonText
                    if(text != null && text.isNotEmpty()) {
                        b.firstButton?.paint?.getTextBounds(text, 0, text.length, textBounds)
                    }
                    // Empty or null text leaves the bounds at zero width, so that button only
                    // forces stacking when maxWidth is 0.
                    if (textBounds.width() >= maxWidth) {
                        forceStacked = true
                    }
                }

                if (!forceStacked) {
                    val textBounds = Rect()
                    val text = b.secondButtonText
                    if(text != null && text.isNotEmpty()) {
                        b.secondButton?.paint?.getTextBounds(text, 0, text.length, textBounds)
                    }
                    if (textBounds.width() >= maxWidth) {
                        forceStacked = true
                    }
                }

                if (!forceStacked) {
                    val textBounds = Rect()
                    val text = b.thirdButtonText
                    if(text != null && text.isNotEmpty()) {
                        b.thirdButton?.paint?.getTextBounds(text, 0, text.length, textBounds)
                    }
                    if (textBounds.width() >= maxWidth) {
                        forceStacked = true
                    }
                }
            }
        }

        // && binds tighter than ||, so the buttons stack when forced or when all three are shown.
        if (forceStacked || hasButtons && hasButtons1 && hasButtons2) {
            val parent: ViewGroup? = b.buttonPanel
            // Only these two layouts have an orientation. Any other panel keeps its horizontal
            // order and is not reversed.
            if (parent != null && (parent is LinearLayout || parent is LinearLayoutCompat)) {

                if (parent is LinearLayout) {
                    (parent as LinearLayout).orientation = LinearLayout.VERTICAL
                } else {
                    (parent as LinearLayoutCompat).orientation = LinearLayout.VERTICAL
                }

                // reverse the button order
                val childCount = parent.childCount
                // Moves the first child to the end, then the new first child to one slot before
                // it, and so on, which reverses the order. With A, B, C: i=0 gives B, C, A, and
                // i=1 gives C, B, A. The loop runs childCount - 1 times because the last remaining
                // child is already in place.
                for (i in 0 until childCount - 1) {
                    val child = parent.getChildAt(0)
                    parent.removeView(child)
                    parent.addView(child, childCount - i - 1)
                }
            }
        }

        // Listeners are attached only when an action is set, so a dialog without actions keeps the
        // default dismiss and cancel behaviour.
        if (b.dismissAction != null) {
            b.dialog?.setOnDismissListener(DialogDismissListener(b, 1))
        }

        if (b.cancelAction != null) {
            b.dialog?.setOnCancelListener(DialogCancelListener(b))
        }

        return b;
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

    fun createInputDialog(): InputDialog {
        val b: InputDialog = payload as InputDialog;

        // inflate the input layout as the custom view
        (b.builder as TypedWrapper).inflateCustomView(2131493100)
        b.dialog = (b.builder as TypedWrapper).createDialog();
        // The field exists only after createDialog has set the content view.
        b.input = (b.dialog as Dialog2).dialog?.findViewById<DialogInputField>(2131296593)

        if (b.hint != null && !(b.hint as String).isNullOrEmpty()) {
            (b.input as DialogInputField?)?.hint = b.hint as String;
        }
        if (b.requireText == true) {
            (b.dialog as Dialog2?)?.firstButton?.isEnabled = !(b.input as DialogInputField?)?.text.isNullOrEmpty()
            (b.input as DialogInputField?)?.addTextChangedListener(InputTextWatcher(b, 2));
        }

        return payload as InputDialog;
    }

    public override fun toScreenPoint(location: GeoLocation): Point? {
        val t : ScreenPoint? = (payload as Projection).mapToScreen(location.toGeoPoint());
        if(t != null) {
            // toInt truncates toward zero: 12.7 becomes 12 and -0.5 becomes 0.
            return Point(t.x.toInt() , t.y.toInt());
        } else {
            // A null from mapToScreen is passed on as null.
            return null;
        }
    }

    fun clearSlot() {
        val slot: ValueSlot = (payload as SlotHolder<*,*>).slot as ValueSlot
        slot.setValue(null)
    }

    override public fun toScreenPoints(locations: ArrayList<GeoLocation>, utcTimestamp: Int, markerId: Int ) :
            ArrayList<PointF?> {
        // The output keeps the input's size and order, with null where a location has no screen
        // point.
        val s =  ArrayList<PointF?>(locations.size);

        val it = locations.iterator()

        while (it.hasNext()) {
            val item: GeoLocation = it.next()

            val t = toScreenPoint(item)
            if(t != null) {
                s.add(PointF(t))
            } else {
                s.add(null);
            }
        }


        return s;
    }


    fun inflateCustomView(resId: Int) {
        (payload as Dialog2).customView = LayoutInflater.from((payload as Dialog2).context)
            .inflate(resId, null, false)
    }

    open fun createNodeInfo(i: Int): NodeInfo? {
        return null
    }

    open fun findFocusedNode(i : Int): NodeInfo? {
        return null
    }

    public override fun onMenuOpened(menu: MenuModel): Boolean {
        val callback: Window.Callback? = (payload as ActionMenuHost).window.callback
        // 108 is the support action bar feature id
        callback?.onMenuOpened(108, menu)
        return true
    }

    open fun onPerformAction(viewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false;
    }

    fun dismissView(view: View) {
        // The view is hidden only while attached, but the sink always receives 0.
        if (view.parent != null) {
            view.visibility = View.GONE
        }
        (payload as ResultSink).accept(0);
    }


    fun setNegativeButton(resId: Int, action: Function0<Any?>?) {
        when (this.kind) {
            4 -> {
                (payload as Dialog2).firstButtonText = (payload as Dialog2).context.getString(resId)
                (payload as Dialog2).firstButtonAction = action;
            } else -> {
            val b: InputDialog = payload as InputDialog;
            val t: String? = (b.context as Context).getString(resId);
            val b2: Dialog2 = ((b.builder) as TypedWrapper).payload as Dialog2;
            b2.firstButtonText = t;
            b2.firstButtonAction = action;}
        }
    }


    fun setPositiveButton(resId: Int, action:  Function0<Any?>? ) {
        // An input dialog (kind 28) keeps its buttons on its builder's alert dialog.
        val b: TypedWrapper = if (kind == 28) (payload as InputDialog).builder else this;
        val t: String = (b.payload as Dialog2).context.getString(resId);
        val b2: Dialog2 = b.payload as Dialog2;
        b2.secondButtonText =t;
        b2.secondButtonAction = action;
    }

    fun setHintFromResource(resId: Int) {
        (payload as InputDialog).hint = ((payload as InputDialog).context as Context).getString(resId)
    }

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
        val ac: SheetDialog = payload as SheetDialog;
        val insets: InsetsSnapshot = windowInsets

        val currentMarginSidesInsets: EdgeInsetsCallback? =
            ac.insetsCallback
        // The old callback is removed first so only one insets callback stays registered.
        // Otherwise one more would pile up on every insets dispatch.
        if (currentMarginSidesInsets != null) {
            ac.behavior.callbacks.remove(currentMarginSidesInsets)
        }
        ac.insetsCallback = EdgeInsetsCallback(ac.sheet, insets)
        ac.insetsCallback?.applyTo(ac.window)

        ac.behavior.addCallback(ac.insetsCallback)

        return windowInsets
    }

    override fun toString(): String {
        return when(this.kind) {
            // Only kind 14 wraps the ContentInfo. Every other kind uses the default Object form.
            14 -> return   "ContentInfoCompat{${(payload as ContentInfo)}}"
            else -> super.toString();
        }
    }

    companion object {
        @JvmField
        var instance: TypedWrapper? = null;

        @JvmStatic
        val defaultParams: PresetParams = PresetParams(0, false, false, 0, 0);

        @JvmStatic
        val defaultValue: BasicInfoFactory = BasicInfoFactory(1);

        @JvmStatic
        fun assertEmpty(skipped: List<*>) {
            val i: Iterator<*> = skipped.iterator()
            // Throws on the first leftover element, so only an empty list passes.
            if (i.hasNext()) {
                throw IterationErrors.unexpectedElement(i)
            }
        }

        /**
         * Lazily creates one shared kind 0 wrapper. The lock on the companion keeps two threads
         * from each creating one.
         */
        @Synchronized
        @JvmStatic
        fun getInstance(): TypedWrapper {
            if(instance == null) {
                instance = TypedWrapper(0, false);
            }
            return instance!!;
        }

        @JvmStatic
        fun setTitleFromResource(wrapper: TypedWrapper, resId: Int) {
            val b: InputDialog = wrapper.payload as InputDialog;
            val t: String? = (b.context as Context).getString(resId);
            val b2: Dialog2 = ((b.builder) as TypedWrapper).payload as Dialog2;
            b2.secondButtonText = t;
            b2.secondButtonAction = null;
        }

    }

}
