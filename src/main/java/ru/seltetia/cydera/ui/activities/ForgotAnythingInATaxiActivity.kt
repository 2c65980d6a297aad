/*
 * Shows a screen about items left in a taxi. onCreate inflates the layout by hand, checks that six
 * required views exist and throws naming the first one missing, then wraps the root, message box,
 * list and toolbar in a ForgotAnythingBinding. The toolbar becomes the action bar with an up arrow
 * and a title. It is padded by the top system inset, and the list gets a linear layout manager.
 * Any menu item closes the screen.
 */
package ru.seltetia.cydera.ui.activities

import unnamed.trackActivity
import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView
import unnamed.BaseActivity
import unnamed.ForgotAnythingBinding
import unnamed.ViewFinder
import unnamed.WindowHelper
import unnamed.applyInsets

/**
 * Активити с информацией о вещах, забытых в такси.
 */
class ForgotAnythingInATaxiActivity : BaseActivity() {

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ForgotAnythingBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.setEdgeToEdge(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()
        // Создание разметки с проверкой наличия обязательных view.
        val rootView = layoutInflater.inflate(R.layout.activity_forgot_anything_in_a_taxi, null, false)
        // Holds the id being checked at each step, so when the run block returns null the
        // exception names the first missing view; e.g. if the progress view is absent, requiredId
        // is forgot_anything_in_a_taxi_progress_view when the throw runs.
        var requiredId = R.id.card_view
        binding = run {
            // The card, progress and title views are only checked for presence; no reference to
            // them is kept in the binding.
            if (ViewFinder.findChild<CardView>(rootView, requiredId) == null) return@run null
            requiredId = R.id.forgot_anything_in_a_taxi_progress_view
            if (ViewFinder.findChild<CircularProgressView>(rootView, requiredId) == null) return@run null
            requiredId = R.id.message_box
            val messageBox = ViewFinder.findChild<MMessageBox>(rootView, requiredId) ?: return@run null
            requiredId = R.id.recycler_view
            val recyclerView = ViewFinder.findChild<RecyclerView>(rootView, requiredId) ?: return@run null
            requiredId = R.id.toolbar
            val toolbar = ViewFinder.findChild<Toolbar>(rootView, requiredId) ?: return@run null
            requiredId = R.id.forgot_anything_in_a_taxi_title_view
            if (ViewFinder.findChild<AppCompatTextView>(rootView, requiredId) == null) return@run null
            // The cast expects the layout root to be a FrameLayout; any other root type throws
            // ClassCastException instead of the missing-view message.
            ForgotAnythingBinding(2, rootView as FrameLayout, messageBox, recyclerView, toolbar)
        } ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(requiredId))
        setContentView(rootView)
        // Инициализация toolbar.
        setSupportActionBar(binding.toolbar)
        supportActionBar?.show()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.menu_item_forgot_anything)
        // Учет края экрана устройства.
        binding.root.applyInsets { insets ->
            binding.toolbar.updatePadding(top = insets.top)
        }
        // Инициализация списка.
        binding.recyclerView.run {
            layoutManager = MLinearLayoutManager()
        }
        // Установка действия для кнопки сообщения.
        binding.messageBox.onActionClickListener = { }
    }


    /**
     * Every menu item, not only the up arrow, finishes the activity; the returned value comes from
     * the base implementation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return super.onOptionsItemSelected(item)
    }


}
