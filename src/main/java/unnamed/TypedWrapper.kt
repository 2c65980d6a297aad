/*
 * Holds one payload chosen by kind and lets the same calls configure it. For kind 4 the payload is
 * an AppAlertDialog whose fields are filled and later turned into an Android Dialog. For other
 * dialog kinds it is an InputDialog whose builder is itself a TypedWrapper over an AppAlertDialog.
 * For kind 18 it is a map Projection that turns geographic points into screen points. Setters only
 * store text and actions on the payload; the Dialog is created only when createDialog or
 * createInputDialog reads those fields, binds the views of a fixed layout and wires the listeners,
 * so every setter call must come before the build.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.android.material.button.MaterialButton
import java.util.ArrayList
import ru.alneria.sdk.map.Projection
import ru.alneria.sdk.map.ScreenPoint
import ru.seltetia.cydera.ui.view.FontableTextView

/**
 * The builder of the app's dialogs: kind 4 wraps a AppAlertDialog (alert), kind 28 a CallHandler (input
 * dialog, whose alert builder holds the buttons); kind 18 maps a map SDK projection to screen points.
 * The library roles are in TypedWrapperInternals.
 */
open class TypedWrapper {
    /**
     * Selects the branch in setters that have two: 4 means the payload is an AppAlertDialog, and
     * any other value is treated as an InputDialog there; the projection constructor sets 18.
     */
    public var kind: Int = 0;
    /**
     * Cast by every method to the type it expects, so a call meant for another kind, or made while
     * the payload is still null, fails with a cast exception.
     */
    public var payload: Any? = null;

    /**
     * Sets only the kind and leaves payload null until it is assigned.
     */
    constructor(kind: Int, z: Boolean) {
        this.kind = kind;
    }

    constructor(payload: Any?, kind: Int)  {
        this.kind = kind;
        this.payload = payload;
    }

    constructor(projection: Projection) {
        this.kind = 18;
        this.payload = projection;
    }

    /**
     * Resolves the string through the alert's own context, so this works only when the payload is
     * an AppAlertDialog.
     */
    public fun setMessageFromResource(resId: Int) {
        setMessage((payload as AppAlertDialog).context.getString(resId))
    }

    public fun setMessage(message: CharSequence) {
        (payload as AppAlertDialog).message = message
    }

    /**
     * With kind 4 the resolved string goes to the alert's title; otherwise the call passes to the
     * InputDialog's builder wrapper, and the recursion stops there only if that builder's kind is
     * 4.
     */
    public fun setButtonText(resId: Int) {
        when (this.kind) {
            4 -> {
        (payload as AppAlertDialog).title = (payload as AppAlertDialog).context.getString(resId)}
        else -> {
                ((payload as InputDialog).builder as TypedWrapper).setButtonText(resId)
        }
        }
    }

    fun buildDialog(): AppAlertDialog = createDialog()

    fun buildInputDialog(): InputDialog = createInputDialog()

    fun setContentLayout(resId: Int) = inflateCustomView(resId)

    /**
     * Reads the fields gathered on the AppAlertDialog, creates the Dialog from theme and layout
     * resources, fills in title, message, custom view and up to three buttons, and returns the
     * same payload object with its dialog and view fields set.
     */
    fun createDialog(): AppAlertDialog {
        val b: AppAlertDialog = payload as AppAlertDialog;
        b.dialog = Dialog(b.context, 2131952245);

        // Color 0 is fully transparent ARGB, so the window draws no background of its own behind
        // the content.
        b.dialog?.getWindow()?.setBackgroundDrawable(ColorDrawable(0));
        b.dialog?.getWindow()?.attributes?.windowAnimations = 2131951973;
        // requestWindowFeature must run before setContentView or Android throws, which fixes the
        // order of these two calls.
        b.dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE);
        b.dialog?.setContentView(2131493089);
        // The same flag governs cancelling by the back button and by a tap outside the window.
        b.dialog?.setCancelable(b.cancelable);
        b.dialog?.setCanceledOnTouchOutside(b.cancelable);

        // The window attributes are read, changed and written back, so the gravity change is
        // applied to the window.
        val window = b.dialog?.getWindow();
        val wlp  = window?.attributes;
        wlp?.gravity = Gravity.CENTER;
        window?.attributes = wlp;

        // Views are looked up by id in the inflated content; an id that is not present gives null,
        // and every later use goes through ?. so a missing view is skipped silently.
        b.titleView = b.dialog?.findViewById<FontableTextView>(2131297084);
        b.messageView = b.dialog?.findViewById<FontableTextView>(2131297083);
        b.buttonPanel = b.dialog?.findViewById<ViewGroup>(2131297080);
        b.firstButton = b.dialog?.findViewById<MaterialButton>(2131297079);
        b.secondButton = b.dialog?.findViewById<MaterialButton>(2131297077);
        b.thirdButton = b.dialog?.findViewById<MaterialButton>(2131297078);
        b.divider = b.dialog?.findViewById<View>(2131297082);
        b.customPanel = b.dialog?.findViewById<ViewGroup>(2131297081);

        // A null or empty title hides the title view with GONE, so it takes no space; the message
        // below follows the same rule.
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
        // A negative customPadding keeps the panel's own padding; zero or more sets left and right
        // to that value and top and bottom to 0.
        if (b.customView != null) {
            if(b.customPadding >= 0) {
                b.customPanel?.setPadding(b.customPadding, 0, b.customPadding, 0);
            }
            b.customPanel?.addView(b.customView);
        }
        // When neither the first nor the second label is set, the first button gets a default
        // string, so the dialog always has at least the first button.
        if (b.firstButtonText == null || b.firstButtonText.isNullOrEmpty()) {
            if (b.secondButtonText == null || b.secondButtonText.isNullOrEmpty()) {
                b.firstButtonText = b.context.getString(2131886193);
            }
        }
        var hasButtons = false;
        // Each button is shown only with a non-empty label and gets a listener carrying its index
        // 0, 1 or 2; hasButtons, hasButtons1 and hasButtons2 record which buttons are visible.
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
        // stackButtons set on the alert forces the vertical layout and skips the width
        // measurement.
        var forceStacked = b.stackButtons;
        if (!forceStacked) {
            // Stack the buttons when a label is at least 60% of half the button bar width
            b.buttonPanel?.measure(0, 0)
            // measure(0, 0) passes MeasureSpec UNSPECIFIED on both axes, so measuredWidth is the
            // bar's natural width, not the width the window will give it.
            val buttonBarWidth = b.buttonPanel?.measuredWidth ?: 0
            if (buttonBarWidth > 0) {

                // Integer division runs first: a 601 px bar gives 601 / 2 = 300, then 300 * 0.6 =
                // 180.0, so maxWidth is 180; a 1 px bar gives 0, and then even an empty Rect
                // passes the >= test and stacks.
                val maxWidth = (buttonBarWidth / 2 * 0.6).toInt()

                if (!forceStacked) {
                    val textBounds = Rect()
                    val text = b.firstButtonText
                    if(text != null && text.isNotEmpty()) {
                        b.firstButton?.paint?.getTextBounds(text, 0, text.length, textBounds)
                    }
                    // getTextBounds measures the label with the button's own Paint, so its text
                    // size and typeface count; an absent label leaves the Rect at width 0.
                    if (textBounds.width() >= maxWidth) {
                        forceStacked = true
                    }
                }

                // Each later check runs only while no earlier label has forced stacking.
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

        // && binds tighter than ||, so this reads forceStacked || (all three buttons visible):
        // three buttons always stack, whatever their widths.
        if (forceStacked || hasButtons && hasButtons1 && hasButtons2) {
            val parent: ViewGroup? = b.buttonPanel
            // Only a LinearLayout or LinearLayoutCompat panel is changed; any other ViewGroup
            // keeps its orientation and order.
            if (parent != null && (parent is LinearLayout || parent is LinearLayoutCompat)) {

                if (parent is LinearLayout) {
                    (parent as LinearLayout).orientation = LinearLayout.VERTICAL
                } else {
                    (parent as LinearLayoutCompat).orientation = LinearLayout.VERTICAL
                }

                // reverse the button order
                val childCount = parent.childCount
                // Each pass moves the current first child to just after the slots already filled.
                // With A, B, C: i = 0 gives B, C, A and i = 1 gives C, B, A. childCount - 1 passes
                // suffice because the last remaining child ends up in front on its own.
                for (i in 0 until childCount - 1) {
                    val child = parent.getChildAt(0)
                    parent.removeView(child)
                    parent.addView(child, childCount - i - 1)
                }
            }
        }

        // Dismiss and cancel listeners are set only when the matching action exists.
        if (b.dismissAction != null) {
            b.dialog?.setOnDismissListener(DialogDismissListener(b, 1))
        }

        if (b.cancelAction != null) {
            b.dialog?.setOnCancelListener(DialogCancelListener(b))
        }

        return b;
    }

    /**
     * Builds the inner alert with the input layout as its custom view, then takes the input field
     * from the built Dialog and applies the hint and the text requirement; returns the same
     * InputDialog with dialog and input filled.
     */
    fun createInputDialog(): InputDialog {
        val b: InputDialog = payload as InputDialog;

        // inflate the input layout as the custom view
        (b.builder as TypedWrapper).inflateCustomView(2131493100)
        // The custom view must be set before createDialog runs, since createDialog adds it to the
        // panel only at build time; swapping these steps would build an alert with no input.
        b.dialog = (b.builder as TypedWrapper).createDialog();
        // The field is found by id in the built Dialog's content; if the id is absent, input is
        // null and the steps below do nothing.
        b.input = (b.dialog as AppAlertDialog).dialog?.findViewById<DialogInputField>(2131296593)

        if (b.hint != null && !(b.hint as String).isNullOrEmpty()) {
            (b.input as DialogInputField?)?.hint = b.hint as String;
        }
        // With requireText the first button starts enabled only if the field already has text, so
        // an empty field disables it; the watcher is attached after that initial state is set.
        if (b.requireText == true) {
            (b.dialog as AppAlertDialog?)?.firstButton?.isEnabled = !(b.input as DialogInputField?)?.text.isNullOrEmpty()
            (b.input as DialogInputField?)?.addTextChangedListener(SwitchingTextWatcher(b, 2));
        }

        return payload as InputDialog;
    }

    /**
     * Converts through MapConversions to the SDK point type and asks the projection for its screen
     * position; null comes back when the projection gives none, and any fractional part is dropped
     * by toInt, so 12.9 becomes 12.
     */
    public fun toScreenPoint(location: GeoPoint2): Point? {
        val t : ScreenPoint? = (payload as Projection).mapToScreen(MapConversions.toGeoPoint(location));
        if(t != null) {
            return Point(t.x.toInt() , t.y.toInt());
        } else {
            return null;
        }
    }

    /**
     * Returns one entry per input in the same order, with null where a point has no screen
     * position, so indices stay aligned with locations; an empty list gives an empty result.
     */
    public fun toScreenPoints(locations: ArrayList<GeoPoint2>, utcTimestamp: Int, markerId: Int ) :
            ArrayList<PointF?> {
        val s =  ArrayList<PointF?>(locations.size);

        val it = locations.iterator()

        while (it.hasNext()) {
            val item: GeoPoint2 = it.next()

            val t = toScreenPoint(item)
            if(t != null) {
                // PointF(Point) copies the already truncated integer coordinates, so each result
                // holds whole-number floats.
                s.add(PointF(t))
            } else {
                s.add(null);
            }
        }


        return s;
    }


    /**
     * The inflated view has no parent because attachToRoot is false; createDialog adds it to the
     * custom panel later, so this must be called before the dialog is built.
     */
    fun inflateCustomView(resId: Int) {
        (payload as AppAlertDialog).customView = LayoutInflater.from((payload as AppAlertDialog).context)
            .inflate(resId, null, false)
    }

    /**
     * Both branches set the first button (index 0) of the alert that is finally built; for an
     * input dialog that alert is the builder's payload, and the string is resolved through the
     * InputDialog's context.
     */
    fun setNegativeButton(resId: Int, action: Function0<Any?>?) {
        when (this.kind) {
            4 -> {
                (payload as AppAlertDialog).firstButtonText = (payload as AppAlertDialog).context.getString(resId)
                (payload as AppAlertDialog).firstButtonAction = action;
            } else -> {
            val b: InputDialog = payload as InputDialog;
            val t: String? = (b.context as Context).getString(resId);
            val b2: AppAlertDialog = ((b.builder) as TypedWrapper).payload as AppAlertDialog;
            b2.firstButtonText = t;
            b2.firstButtonAction = action;}
        }
    }


    fun setPositiveButton(resId: Int, action:  Function0<Any?>? ) {
        // An input dialog (kind 28) keeps its action on its builder's first button, as
        // setNegativeButton does: the second is the plain one setTitleFromResource sets.
        if (kind == 28) return setNegativeButton(resId, action)
        // For an alert, the label and action go to the second button, whose listener carries index
        // 1.
        val b: TypedWrapper = this;
        val t: String = (b.payload as AppAlertDialog).context.getString(resId);
        val b2: AppAlertDialog = b.payload as AppAlertDialog;
        b2.secondButtonText =t;
        b2.secondButtonAction = action;
    }

    /** An input dialog's hint; an alert (kind 4) has no input and takes the text as its title. */
    fun setHintFromResource(resId: Int) {
        // For other kinds the string is resolved through the InputDialog's context and stored as
        // its hint, which createInputDialog applies only if it is non-empty.
        if (kind == 4) return setButtonText(resId)
        (payload as InputDialog).hint = ((payload as InputDialog).context as Context).getString(resId)
    }

    companion object {
        /**
         * Writes the label of the builder alert's second button and clears its stored action; the
         * wrapper must hold an InputDialog whatever its kind, or the cast fails.
         */
        @JvmStatic
        fun setTitleFromResource(wrapper: TypedWrapper, resId: Int) {
            val b: InputDialog = wrapper.payload as InputDialog;
            val t: String? = (b.context as Context).getString(resId);
            val b2: AppAlertDialog = ((b.builder) as TypedWrapper).payload as AppAlertDialog;
            b2.secondButtonText = t;
            b2.secondButtonAction = null;
        }
    }
}
