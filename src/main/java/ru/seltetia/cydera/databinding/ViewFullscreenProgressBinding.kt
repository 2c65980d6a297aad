/*
 * Wraps the inflated fullscreen-progress overlay, and inflate is the only way to build it. The
 * parent supplies layout params to the inflater. The root is added to the parent only when
 * attachToParent is true and the parent isn't null, and its label is looked up once by id.
 */
package ru.seltetia.cydera.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.R

/**
 * Binding of view_fullscreen_progress: the overlay root and its label.
 */
class ViewFullscreenProgressBinding private constructor(
    private val rootView: View,
    @JvmField val viewLoadingFullscreenText: TextView
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewFullscreenProgressBinding {
            val root = inflater.inflate(R.layout.view_fullscreen_progress, parent, false)
            if (attachToParent) parent?.addView(root)
            return ViewFullscreenProgressBinding(root, root.findViewById(R.id.view_loading_fullscreen_text))
        }
    }
}
