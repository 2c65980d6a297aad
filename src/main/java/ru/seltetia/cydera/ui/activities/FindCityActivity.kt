/*
 * A screen for searching for and choosing a city. onCreate inflates the binding and hides the
 * action bar, using the layout's own title view instead. It then wires the list to a
 * RateItemsAdapter, attaches a text watcher to the search field, sets the message box's action and
 * its empty state, and schedules a delayed action after 500 ms. The Moxy-injected presenter drives
 * the screen through the FindCityView callbacks, and showCities replaces the list's rows as a
 * whole.
 */
package ru.seltetia.cydera.ui.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText

import moxy.presenter.InjectPresenter

import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.mvp.presenter.FindCityPresenter
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView

import unnamed.ActionRunner
import unnamed.AndroidUtils
import unnamed.BaseActivity
import unnamed.FindCityView
import unnamed.FunctionDispatcher
import unnamed.RateItemsAdapter
import unnamed.PhonePickerDialog
import unnamed.SwitchingTextWatcher
import unnamed.ViewUtils
import unnamed.WindowHelper
import unnamed.WindowInsetsPaddingHandler
import unnamed.trackActivity

class FindCityActivity : BaseActivity(), FindCityView {
    lateinit var viewBinding: PhonePickerDialog
    /** The same binding under the name the insets handler reads. */
    val binding: PhonePickerDialog get() = viewBinding
    var citiesAdapter: RateItemsAdapter? = null

    @InjectPresenter
    lateinit var presenter: FindCityPresenter

    override fun showProgress() {
        (viewBinding.progressView as CircularProgressView).visibility = View.VISIBLE
    }

    override fun hideContent() {
        (viewBinding.progressView as CircularProgressView).visibility = View.GONE
    }

    override fun hideMessage() {
        (viewBinding.messageBox as MMessageBox).hide()
    }

    override fun hideList() {
        (viewBinding.recyclerView as RecyclerView).visibility = View.GONE
    }

    override fun showList() {
        (viewBinding.recyclerView as RecyclerView).visibility = View.VISIBLE
    }

    override fun showEmptyState() {
        (viewBinding.messageBox as MMessageBox).showState("STATE_EMPTY")
    }

    /**
     * Does nothing to the rows before onCreate creates the adapter. The adapter's items must be an
     * ArrayList, or the cast throws.
     */
    override fun showCities(list: List<Any>) {
        citiesAdapter?.let {
            val items = it.items as ArrayList<Any>
            items.clear()
            items.addAll(list)
        }
        citiesAdapter?.notifyDataSetChanged()
    }

    override fun showConnectionError() {
        (viewBinding.messageBox as MMessageBox).showState("STATE_CONNECTION_ERROR")
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.setFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()
        viewBinding = PhonePickerDialog.inflate(layoutInflater)
        setContentView(viewBinding.getRoot())
        setSupportActionBar(viewBinding.toolbar as Toolbar)
        // Hidden right after being set, so the title and up arrow set below do not show while it
        // stays hidden.
        supportActionBar?.hide()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.dialog_choose_city)
        (viewBinding.titleView as AppCompatTextView).setText(R.string.select_city)

        (viewBinding.recyclerView as RecyclerView).layoutManager = MLinearLayoutManager()
        citiesAdapter = RateItemsAdapter(this)
        (viewBinding.recyclerView as RecyclerView).adapter = citiesAdapter

        ViewUtils.applyWindowInsets(viewBinding.getRoot(), WindowInsetsPaddingHandler(this, 15))
        (viewBinding.searchInput as TextInputEditText).addTextChangedListener(SwitchingTextWatcher(this, 1))
        (viewBinding.messageBox as MMessageBox).onActionClickListener = { FunctionDispatcher(this, 22)(it) }
        (viewBinding.messageBox as MMessageBox).addState(
                R.drawable.ic_location_on,
                "STATE_EMPTY",
                getString(R.string.select_city))

        AndroidUtils.runDelayed(500L, ActionRunner(this, 17))
    }

    /**
     * Every menu item, including the up arrow, just finishes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return super.onOptionsItemSelected(item)
    }
}
