package ru.seltetia.cydera.ui.fragment

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.main.MainActivity
import unnamed.HelpHintLayoutListener
import unnamed.HintData
import unnamed.ViewUtils
import unnamed.WindowInsetsPaddingHandler

/**
 * A help hint over the screen: a card with a title and a text, placed next to the point it
 * explains (ARG_HINT_DATA). A tap anywhere closes it.
 */
class HelpHintFragment : Fragment() {
    /** The hint card; placed once it is laid out. */
    var container: View? = null

    lateinit var hintData: HintData

    /** The top inset of the window, kept as the card's top margin. */
    var topOffset: Int = 0

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        hintData = requireArguments().getParcelable("ARG_HINT_DATA", HintData::class.java)!!
        val view = inflater.inflate(R.layout.fragment_help_hint, parent, false)
        val card = view.findViewById<View>(R.id.help_hint_container)
        container = card
        view.findViewById<TextView>(R.id.help_hint_title)?.text = hintData.title
        view.findViewById<TextView>(R.id.help_hint_subtitle)?.text = hintData.subtitle
        view.setOnClickListener { close() }
        ViewUtils.doOnApplyInsets(view, WindowInsetsPaddingHandler(this, 17))
        val metrics = resources.displayMetrics
        val offset = resources.getDimension(R.dimen.default_padding_1) * 16
        card?.viewTreeObserver?.addOnGlobalLayoutListener(
            HelpHintLayoutListener(this, Point(metrics.widthPixels, metrics.heightPixels), offset, inflater)
        )
        return view
    }

    fun applyTopMargin(margin: Int) {
        val card = container ?: return
        val params = card.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin = margin
        card.layoutParams = params
    }

    /** On the main screen the hint is removed; a screen that only hosts the hint is closed. */
    private fun close() {
        val host = activity
        if (host is MainActivity) {
            host.hideHelpHint()
        } else {
            host?.finish()
        }
    }
}
