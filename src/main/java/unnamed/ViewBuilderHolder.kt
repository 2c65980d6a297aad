package unnamed

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.AbsListView
import android.widget.ListAdapter
import androidx.appcompat.app.AlertController.RecycleListView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.io.ByteArrayOutputStream
import java.util.Collections

/**
 * kind decides how payload and number are read: 5 is a char buffer with number as its used length,
 * 7 an IntArray with number as a bit mask of set slots, 0 dialog params with a theme id, 8 a
 * status code with a PendingIntent. Calling a method that doesn't match kind throws
 * ClassCastException on the payload cast.
 */
class ViewBuilderHolder : ResourceConverter<Bitmap, ByteArray>, ViewAction {
    val kind: Int
    var payload: Any? = null
    var number: Int = 0

    override fun toString(): String {
        return when (kind) {
            5 -> String(payload as CharArray, 0, number)
            else -> super.toString()
        }
    }

    fun setElementAt(i: Int, value: Int) {
        val values = payload as IntArray
        // Indices past the array are ignored without setting a flag.
        if (i >= values.size) return
        // Bit i marks slot i as set; setting slots 0 and 3 gives number 9 (binary 1001), which
        // isFlagSet reads back.
        number = (1 shl i) or number
        values[i] = value
    }

    override fun compressBitmap(resource: CachedResource<Bitmap>, options: TranscodeOptions): CachedResource<ByteArray> {
        val result = ByteArrayOutputStream()
        // number is the compression quality, 100 from the default constructor.
        resource.get().compress(payload as Bitmap.CompressFormat, number, result)
        resource.recycle()
        return ByteArrayResource(result.toByteArray())
    }

    fun buildAlertDialog(): ConfirmDialog {
        val params = payload as DialogParams
        val result = ConfirmDialog(params.context, number)
        val ctrl = result.controller
        val customTitleView = params.customTitleView
        if (customTitleView != null) ctrl.customTitleView = customTitleView
        else {
            val title = params.title
            if (title != null) {
                ctrl.title = title
                ctrl.titleView?.text = title
            }
            val icon = params.icon
            if (icon != null) {
                ctrl.icon = icon
                val iconView = ctrl.iconView
                if (iconView != null) {
                    iconView.visibility = View.VISIBLE
                    iconView.setImageDrawable(icon)
                }
            }
        }

        val message = params.message
        if (message != null) {
            ctrl.message = message
            ctrl.messageView?.text = message
        }
        // -1 and -2 are the positive and negative button ids of DialogInterface.
        params.positiveButtonText?.let { ctrl.setButton(-1, it, params.positiveButtonListener) }
        params.negativeButtonText?.let { ctrl.setButton(-2, it, params.negativeButtonListener) }

        if (params.adapter != null) {
            val listView = params.inflater.inflate(ctrl.listLayout, null) as RecycleListView
            val layout = if (params.isSingleChoice) ctrl.singleChoiceItemLayout else ctrl.listItemLayout
            val adapter = params.adapter
            ctrl.adapter = if (adapter == null) ChoiceAdapter(params.context, layout, android.R.id.text1, null) else adapter as ListAdapter
            ctrl.checkedItem = params.checkedItem
            if (params.onClickListener != null) listView.onItemClickListener = ItemClickListener(params, ctrl)
            if (params.isSingleChoice) listView.choiceMode = AbsListView.CHOICE_MODE_SINGLE
            ctrl.listView = listView
        }
        result.setCancelable(params.cancelable)
        // Outside touches cancel the dialog only when it is cancelable at all.
        if (params.cancelable) result.setCanceledOnTouchOutside(true)
        result.setOnCancelListener(null)
        result.setOnDismissListener(null)
        params.onKeyListener?.let { result.setOnKeyListener(it) }
        return result
    }

    override fun onViewClicked(view: View?): Boolean {
        val sheet = payload as BottomSheetBehavior<*>
        // The click is always reported as handled.
        sheet.N(number)
        return true
    }

    fun ensureCapacity(srcBegin: Int, srcEnd: Int) {
        // Called as (used length, added length), so length is the size needed; the buffer grows
        // when it has no spare slot, e.g. used 10, adding 5, size 12 gives a new size of max(15,
        // 20) = 20.
        val length: Int = srcEnd + srcBegin
        val dest = payload as CharArray
        if (dest.size <= length) {
            val newDest = CharArray((length).coerceAtLeast(srcBegin * 2))
            dest.copyInto(newDest)
            payload = newDest
        }
    }

    fun isFlagSet(value: Int): Boolean {
        return ((1 shl value) and number) != 0
    }

    // Returns the char buffer to the shared pool while the pool stays under its size limit
    fun recycleBuffer() {
        val pool = JsonPools.charArrayBuffer
        val buffer = payload as CharArray
        synchronized(pool) {
            val currentSize = pool.size
            if ((buffer.size + currentSize) < JsonDefaults.poolSize) {
                // pool.size counts the total chars held across buffers, not the number of buffers.
                pool.size = currentSize + buffer.size
                pool.buffers.addLast(buffer)
            }
        }
    }

    constructor(value: Int, payload: Any?, kind: Int) {
        this.kind = kind
        this.number = value
        this.payload = payload
    }

    constructor(payload: Any?, value: Int, kind: Int) {
        this.kind = kind
        this.payload = payload
        this.number = value
    }

    /** Kind 8: the status code. */
    val code: Int get() = number

    constructor(statusCode: Int, statusMessage: String, resolution: PendingIntent?) {
        kind = 8
        number = statusCode
        payload = resolution
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            3 -> {
                // A one-element list holding null, with number recording that count.
                number = 1
                payload = Collections.singletonList<Any?>(null)
            }
            5 -> Unit
            7 -> {
                // Ten slots with no flags set; setElementAt ignores any index from 10 up.
                payload = IntArray(10)
            }
            else -> {
                payload = Bitmap.CompressFormat.JPEG
                number = 100
            }
        }
    }

    constructor(context: Context) {
        kind = 0
        // The resolved theme id is kept in number and resolved again for the context wrapper.
        val themeResId = ConfirmDialog.resolveTheme(context, 0)
        payload = DialogParams(
            ContextThemeWrapper(context, ConfirmDialog.resolveTheme(context, themeResId))
        )
        number = themeResId
    }

    constructor(items: ArrayList<*>) {
        kind = 3
        number = 0
        payload = items
    }

    fun appendText(text: String) {
        val len = text.length
        if (len == 0) return
        ensureCapacity(number, len)
        val dest = payload as CharArray
        // Copies at offset number, the end of the text already held.
        text.toCharArray(dest, number)
        number += len
    }

    fun startSenderForResult(activity: Activity) {
        (payload as PendingIntent?)?.run { activity.startIntentSenderForResult(intentSender, 1006, null, 0, 0, 0) }
    }

}
