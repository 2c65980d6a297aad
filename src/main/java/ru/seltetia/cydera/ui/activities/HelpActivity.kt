package ru.seltetia.cydera.ui.activities

import unnamed.trackActivity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.commit
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.fragment.HelpHintFragment
import unnamed.HintData
import unnamed.BaseActivity
import unnamed.WindowHelper

/**
 * Активити для отображения фрагмента подсказки.
 */
class HelpActivity : BaseActivity() {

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
        // has an id. The id is kept across recreation so a restored fragment finds its container.
        val contentView = FrameLayout(this).apply {
            id = savedInstanceState?.getInt(KEY_CONTAINER_ID) ?: View.generateViewId()
        }
        containerId = contentView.id
        setContentView(contentView)

        // Получаем данные подсказки из Intent
        val hintData = intent.getParcelableExtra<HintData>("EXTRA_HINT_DATA")

        // Closes when the hinted point (x, y) is zero or negative, or when both title and subtitle are null or
        // empty. Either text alone is enough to show.
        if (hintData == null || hintData.x <= 0 || hintData.y <= 0 || hintData.title.isNullOrEmpty() && hintData.subtitle.isNullOrEmpty()) {
            // Если данных нет или они некорректны, закрываем Activity
            finish()
            return
        }

        // Помещаем фрагмент подсказки на экран.
        if (savedInstanceState == null) supportFragmentManager.commit(allowStateLoss = true) {

            setCustomAnimations(R.anim.fade_in, R.anim.fade_out)

            add(contentView.id, HelpHintFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("ARG_HINT_DATA", hintData)
                }
            })

        }
    }

    private var containerId = View.NO_ID

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, containerId)
    }

    private companion object {
        const val KEY_CONTAINER_ID = "KEY_CONTAINER_ID"
    }


}
