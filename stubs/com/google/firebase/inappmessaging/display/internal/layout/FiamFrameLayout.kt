// Stand-in for Firebase In-App Messaging's message frame (com.google.firebase.inappmessaging.display.internal.layout.FiamFrameLayout): a FrameLayout whose back key dismisses the message.
package com.google.firebase.inappmessaging.display.internal.layout

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout

class FiamFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var dismissListener: View.OnClickListener? = null

    fun setDismissListener(listener: View.OnClickListener?) {
        dismissListener = listener
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val listener = dismissListener
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && listener != null) {
            listener.onClick(this)
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
