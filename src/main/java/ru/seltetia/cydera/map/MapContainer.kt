/*
 * A FrameLayout that hands each touch to every child whose on-screen visible area holds the touch
 * point, even where children overlap, and always reports the event as consumed.
 */
package ru.seltetia.cydera.map

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import unnamed.ViewContextProvider

class MapContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs, 0), ViewContextProvider {
    
    val visibleRect = Rect()
    
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every child whose visible area contains the touch gets the event
        (0 until childCount).forEach {
            getChildAt(it).getGlobalVisibleRect(visibleRect)
            // getGlobalVisibleRect gives screen coordinates, so the rect is matched against
            // rawX/rawY rather than view-local x/y.
            if (visibleRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                getChildAt(it).dispatchTouchEvent(ev)
            }
        }
        
        return true
    }

    override fun getViewContext(): Context = context
}
