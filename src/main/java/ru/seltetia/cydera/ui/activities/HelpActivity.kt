package ru.seltetia.cydera.ui.activities

import unnamed.trackActivity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.commit
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.fragment.HelpHintFragment
import unnamed.AddressParcel
import unnamed.HostActivity
import unnamed.WindowHelper

/**
 * Активити для отображения фрагмента подсказки.
 */
class HelpActivity : HostActivity() {

    /**
     * The fade replaces the default exit animation. It is set after super.finish so it applies to
     * this exit.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition( R.anim.fade_in, R.anim.fade_out )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.setEdgeToEdge(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()

        // The container gets a generated id because a fragment can only be added into a view that
        // has an id.
        val contentView = FrameLayout(this).apply {
            id = View.generateViewId()
        }
        setContentView(contentView)

        // Получаем данные подсказки из Intent
        val hintData = intent.getParcelableExtra<AddressParcel>("EXTRA_HINT_DATA")

        // Closes on a zero or negative hole size, or when both title and description are null or
        // empty. Either text alone is enough to show.
        if (hintData == null || hintData.holeWidth <= 0 || hintData.holeHeight <= 0 || hintData.title.isNullOrEmpty() && hintData.description.isNullOrEmpty()) {
            // Если данных нет или они некорректны, закрываем Activity
            finish()
            return
        }

        // Помещаем фрагмент подсказки на экран.
        supportFragmentManager.commit(allowStateLoss = true) {

            setCustomAnimations(R.anim.fade_in, R.anim.fade_out)

            add(contentView.id, HelpHintFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("ARG_HINT_DATA", hintData)
                }
            })

        }
    }


}
