/*
 * Handles the photo events of a PhoneCodeDialogController, with the branch chosen by kind. Kind 0
 * adds a picked photo and kind 1 reports a pick failure. Kind 2 deletes every picked file,
 * unregisters the picker callback and calls the owner's callback. Any other kind removes the photo
 * whose view was passed. owner.items holds the files and the adapter's items hold the matching
 * bitmaps, and each branch updates both lists at the same index.
 */
package unnamed

import android.graphics.Bitmap
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import ru.seltetia.cydera.R

class PhotoActionHandler(val owner: PhoneCodeDialogController, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val event = value as PhotoEvent
                // Events other than PhotoPreview are ignored.
                if (event is PhotoPreview) {
                    // owner.items and the adapter's bitmaps stay index-aligned, because each file is
                    // added together with its preview bitmap.
                    owner.items.add(event.file)
                    owner.adapter?.let { adapter ->
                        val bitmaps = adapter.items as ArrayList<Bitmap>
                        bitmaps.add(event.preview)
                        adapter.notifyItemInserted(bitmaps.size - 1)
                    }
                    owner.updateVisibility()
                }
            }
            1 -> {
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(owner.context, R.string.pick_photo_error, 0).show()
            }
            2 -> {
                // With no files the deletions are skipped, but the callback removal and
                // owner.callback below still run.
                owner.items.takeIf { list ->
                    !list.isEmpty()
                }?.let { list ->
                    list.iterator().forEachRemaining { file ->
                        (file as File).delete()
                    }
                    list.clear()
                    owner.adapter?.let { adapter ->
                        (adapter.items as ArrayList<Bitmap>).clear()
                        adapter.notifyDataSetChanged()
                    }
                }
                // The picker's result callback is taken off the launcher it registered with.
                owner.presenter.resultCallback?.let {
                    (owner.presenter.launcherWrapper as ListenerRegistry2?)?.let { provider ->
                        synchronized(provider.callbacks) {
                            @Suppress("UNCHECKED_CAST")
                            provider.callbacks.remove(it as ActivityResultCallback<Any?>)
                        }
                    }
                }
                val callback = owner.callback
                callback?.invoke()
            }
            else -> {
                val view = value as View
                val items = owner.items
                // A -1 result, for a view that is not an adapter child or for a missing
                // recyclerView, means nothing is removed.
                val position = owner.recyclerView?.getChildAdapterPosition(view) ?: -1
                if (position >= 0) {
                    owner.adapter?.let { adapter ->
                        val bitmaps = adapter.items as ArrayList<Bitmap>
                        // Each list is bounds-checked separately, so tapping the third thumbnail
                        // (position 2) removes bitmap 2 and then deletes and removes file 2.
                        if (position >= 0 && position < bitmaps.size) {
                            bitmaps.removeAt(position)
                            adapter.notifyItemRemoved(position)
                        }
                    }
                    (items.getOrNull(position) as File?)?.delete()
                    if (position < items.size) {
                        items.removeAt(position)
                    }
                    owner.updateVisibility()
                }
            }
        }
    }
}
