/*
 * Extension functions that give ViewBuilderHolder one of several roles, picked by its kind field,
 * each reading the untyped payload and the int number in its own way. For kind 5, payload is a
 * CharArray and number counts the chars written: appendText grows the array through
 * ensureCapacity, copies the text at offset number and advances it, charBufferToString reads the
 * filled prefix, and recycleBuffer hands the array to a shared pool. For kind 7, payload is an
 * IntArray and number is a bit mask of written slots, kept by setElementAt and read by isFlagSet.
 * An init overload must run first, because every other function casts payload to the type its role
 * expects.
 */
package unnamed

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

/*
 * Rule 3: the library roles R8 merged into ViewBuilderHolder, moved here verbatim (constructors
 * and overrides written as extensions): kotlinx.serialization's pooled JSON char buffer (kind 5:
 * toString, ensureCapacity, appendText, recycleBuffer), an IntArray with a bit mask of set slots
 * (kind 7), a one-element list (kind 3), Glide's Bitmap-to-bytes transcoder (the default kind,
 * ResourceConverter<Bitmap, ByteArray>), appcompat's AlertDialog builder params (kind 0) and
 * Material's BottomSheetBehavior state action (ViewAction). Nothing in the app builds a
 * ViewBuilderHolder for these roles; the app uses only kind 8, the location settings status.
 * This file stays out of the build.
 */

fun ViewBuilderHolder.charBufferToString(): String {
    return when (kind) {
        // Only the first number chars are text; the rest of the array is spare capacity.
        5 -> String(payload as CharArray, 0, number)
        else -> this.toString()
    }
}

fun ViewBuilderHolder.setElementAt(i: Int, value: Int) {
    val values = payload as IntArray
    if (i >= values.size) return
    // Marks slot i in the mask, e.g. i=3 on mask 0b0001 gives 0b1001; an index past the array
    // returns before the mask changes.
    number = (1 shl i) or number
    values[i] = value
}

fun ViewBuilderHolder.compressBitmap(resource: CachedResource<Bitmap>, options: TranscodeOptions): CachedResource<ByteArray> {
    val result = ByteArrayOutputStream()
    // payload is the compress format and number the quality, JPEG and 100 when set by init(kind);
    // the source resource is recycled afterwards, so callers must not use it again.
    resource.get().compress(payload as Bitmap.CompressFormat, number, result)
    resource.recycle()
    return ByteArrayResource(result.toByteArray())
}

fun ViewBuilderHolder.buildAlertDialog(): ConfirmDialog {
    val params = payload as DialogParams
    val result = ConfirmDialog(params.context, number)
    val ctrl = result.controller
    val customTitleView = params.customTitleView
    // A custom title view takes the place of both title and icon; otherwise each is applied only
    // when given.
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
    // -1 and -2 are the dialog's positive and negative button slots.
    params.positiveButtonText?.let { ctrl.setButton(-1, it, params.positiveButtonListener) }
    params.negativeButtonText?.let { ctrl.setButton(-2, it, params.negativeButtonListener) }

    if (params.adapter != null) {
        val listView = params.inflater.inflate(ctrl.listLayout, null) as RecycleListView
        // Single-choice lists use the single-choice item layout here and CHOICE_MODE_SINGLE below.
        val layout = if (params.isSingleChoice) ctrl.singleChoiceItemLayout else ctrl.listItemLayout
        val adapter = params.adapter
        ctrl.adapter = if (adapter == null) ChoiceAdapter(params.context, layout, android.R.id.text1, null) else adapter as ListAdapter
        ctrl.checkedItem = params.checkedItem
        if (params.onClickListener != null) listView.onItemClickListener = ItemClickListener(params, ctrl)
        if (params.isSingleChoice) listView.choiceMode = AbsListView.CHOICE_MODE_SINGLE
        ctrl.listView = listView
    }
    result.setCancelable(params.cancelable)
    // Touches outside cancel the dialog only when it is cancelable at all.
    if (params.cancelable) result.setCanceledOnTouchOutside(true)
    result.setOnCancelListener(null)
    result.setOnDismissListener(null)
    params.onKeyListener?.let { result.setOnKeyListener(it) }
    return result
}

fun ViewBuilderHolder.onViewClicked(view: View?): Boolean {
    val sheet = payload as BottomSheetBehavior<*>
    // Hands number to the sheet's N and reports the click as handled.
    sheet.N(number)
    return true
}

fun ViewBuilderHolder.ensureCapacity(srcBegin: Int, srcEnd: Int) {
    val length: Int = srcEnd + srcBegin
    val dest = payload as CharArray
    // Worked example: size 16, srcBegin 10, srcEnd 8 gives length 18, so the array becomes max(18,
    // 20) = 20 chars with the old contents copied to the front.
    if (dest.size <= length) {
        val newDest = CharArray((length).coerceAtLeast(srcBegin * 2))
        dest.copyInto(newDest)
        payload = newDest
    }
}

fun ViewBuilderHolder.isFlagSet(value: Int): Boolean {
    return ((1 shl value) and number) != 0
}

// Returns the char buffer to the shared pool while the pool stays under its size limit
fun ViewBuilderHolder.recycleBuffer() {
    val pool = JsonPools.charArrayBuffer
    val buffer = payload as CharArray
    synchronized(pool) {
        val currentSize = pool.size
        // The buffer is dropped instead of pooled when adding it would reach the pool limit; the
        // lock keeps size and the deque in step across threads.
        if ((buffer.size + currentSize) < JsonDefaults.poolSize) {
            pool.size = currentSize + buffer.size
            pool.buffers.addLast(buffer)
        }
    }
}

/**
 * Both overloads set the same three fields and differ only in argument order.
 */
internal fun ViewBuilderHolder.init(value: Int, payload: Any?, kind: Int) {
    this.kind = kind
    this.number = value
    this.payload = payload
}

internal fun ViewBuilderHolder.init(payload: Any?, value: Int, kind: Int) {
    this.kind = kind
    this.payload = payload
    this.number = value
}

internal fun ViewBuilderHolder.init(kind: Int) {
    this.kind = kind
    when (kind) {
        // Kind 3 starts as a one-element list holding null; kind 5 leaves payload unset, so a
        // CharArray must be stored before appendText runs.
        3 -> {
            number = 1
            payload = Collections.singletonList<Any?>(null)
        }
        5 -> Unit
        7 -> {
            payload = IntArray(10)
        }
        else -> {
            payload = Bitmap.CompressFormat.JPEG
            number = 100
        }
    }
}

internal fun ViewBuilderHolder.init(context: Context) {
    kind = 0
    // The theme id is resolved from 0 and resolved once more to wrap the context; number keeps it
    // for buildAlertDialog.
    val themeResId = ConfirmDialog.resolveTheme(context, 0)
    payload = DialogParams(
        ContextThemeWrapper(context, ConfirmDialog.resolveTheme(context, themeResId))
    )
    number = themeResId
}

internal fun ViewBuilderHolder.init(items: ArrayList<*>) {
    kind = 3
    number = 0
    payload = items
}

fun ViewBuilderHolder.appendText(text: String) {
    val len = text.length
    // Worked example: number 4 and "abc" write chars at 4 to 6 and leave number at 7.
    if (len == 0) return
    ensureCapacity(number, len)
    val dest = payload as CharArray
    text.toCharArray(dest, number)
    number += len
}
