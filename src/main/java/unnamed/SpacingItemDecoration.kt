/*
 * RecyclerView decoration that adds vertical gaps between chat messages. Each item after the first
 * gets a top offset of the full spacing, or half of it when it is the same class as the item
 * above. It applies only with a LinearLayoutManager and draws nothing.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(rect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (parent.layoutManager is LinearLayoutManager) {
            // Добавляем отступ только между элементами
            if (position > 0) {
                // With any other adapter both items are null, so the full spacing applies.
                val adapter = parent.adapter as? ChatMessagesAdapter
                val current = (adapter)?.items?.getOrNull(position - 1)
                val next = (adapter)?.items?.getOrNull(position)
                
                if (current != null && next != null && current::class.java == next::class.java) {
                    rect.top = (spacing / 2) // Половина отступа для сообщений одного типа
                } else {
                    // Отступ между разными типами сообщений
                    rect.top = spacing
                }
            }
        }
    }
    
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Нет дополнительной отрисовки на canvas
    }
}
