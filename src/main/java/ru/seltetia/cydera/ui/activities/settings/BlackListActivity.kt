/*
 * Shows the user's blocked drivers and acts as the view for BlackListPresenter. onCreate builds an
 * ItemListAdapter2 whose rows report through BlackListItemHandler kind 0. It also wires the
 * message box to kind 1 and a swipe to presenter.loadBlackList. The presenter then answers through
 * the BlackListView callbacks, which switch between the list, the message box, the spinners and
 * toasts, and which replace or trim the adapter's items.
 */
package ru.seltetia.cydera.ui.activities.settings

import android.os.Bundle
import unnamed.ComponentHolder
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.mvp.presenter.BlackListPresenter
import ru.seltetia.cydera.ui.view.FullscreenProgressView
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView
import unnamed.AppComponent
import unnamed.BaseActivity
import unnamed.BlackListItemHandler
import unnamed.BlackListView
import unnamed.DriverName
import unnamed.DriversInteractor
import unnamed.ItemListAdapter2
import unnamed.ViewUtils
import unnamed.WindowHelper
import unnamed.WindowInsetsPaddingHandler
import unnamed.trackActivity

/**
 * Views of activity_black_list, looked up once in onCreate.
 */
class BlackListBinding(
    val root: FrameLayout,
    val content: ConstraintLayout,
    val swipeRefresh: SwipeRefreshLayout,
    val recyclerView: RecyclerView,
    val messageBox: MMessageBox,
    val loadingProgress: CircularProgressView,
    val fullscreenProgress: FullscreenProgressView,
    val toolbar: Toolbar,
)

/** The drivers the user has blocked; a row's button takes the driver off the list. */
class BlackListActivity : BaseActivity(), BlackListView {

    @InjectPresenter
    lateinit var presenter: BlackListPresenter

    lateinit var binding: BlackListBinding
    /**
     * Null until onCreate builds it; showItems and onPhoneRemoved do nothing while it is null.
     */
    var adapter: ItemListAdapter2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.configure(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()

        val view = layoutInflater.inflate(R.layout.activity_black_list, null, false)
        setContentView(view)
        binding = BlackListBinding(
            view as FrameLayout, view.requireViewById<ConstraintLayout>(R.id.content_layout), view.requireViewById<SwipeRefreshLayout>(R.id.swipe_refresh),
            view.requireViewById<RecyclerView>(R.id.recycler_view), view.requireViewById<MMessageBox>(R.id.message_box), view.requireViewById<CircularProgressView>(R.id.progress_view),
            view.requireViewById<FullscreenProgressView>(R.id.view_fullscreen_progress), view.requireViewById<Toolbar>(R.id.toolbar),
        )
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.setting_black_list)
        ViewUtils.applyInsets(binding.root, WindowInsetsPaddingHandler(this, 8))

        val appComponent = ComponentHolder.getAppComponent()
        adapter = ItemListAdapter2(this, appComponent.driversInteractorProvider.get() as DriversInteractor, BlackListItemHandler(this, 0))
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // The handler takes a view as its argument, so it is wrapped in an OnClickListener that
        // passes the message box itself.
        binding.messageBox.setOnClickListener(BlackListItemHandler(this, 1).let { handler -> View.OnClickListener { handler(binding.messageBox) } })
        // Pulling down reloads the whole list through the presenter. setRefreshing(false) turns
        // the spinner off again.
        binding.swipeRefresh.setOnRefreshListener { presenter.loadBlackList() }
    }

    override fun clearMessage() { binding.messageBox.dismiss() }
    override fun hideFullscreenProgress() { binding.fullscreenProgress.hide() }
    override fun hideList() { binding.recyclerView.visibility = View.GONE }
    override fun hideLoadingProgress() { binding.loadingProgress.visibility = View.GONE }
    override fun hideMessageBox() { binding.messageBox.hide() }
    override fun setRefreshing(refreshing: Boolean) { binding.swipeRefresh.isRefreshing = refreshing }
    /**
     * This and showMessageBox use the same box, with the connection-error and the empty state
     * respectively.
     */
    override fun showConnectionError() { binding.messageBox.showState("STATE_CONNECTION_ERROR") }
    override fun showError() { Toast.makeText(this, R.string.service_error, Toast.LENGTH_SHORT).show() }
    override fun showErrorMessage(message: String) { Toast.makeText(this, message, Toast.LENGTH_SHORT).show() }
    override fun showFullscreenProgress() { binding.fullscreenProgress.visibility = View.VISIBLE }
    override fun showList() { binding.recyclerView.visibility = View.VISIBLE }
    override fun showLoadingProgress() { binding.loadingProgress.visibility = View.VISIBLE }
    override fun showMessageBox() { binding.messageBox.showState("STATE_EMPTY") }

    /** One entry left the list: its row goes, matched by the driver id it was blocked under. */
    override fun onPhoneRemoved(phone: String) {
        val adapter = adapter ?: return
        // Rows that aren't DriverName are kept, as are drivers with another id. Example: with rows
        // for ids 7 and 9 and phone 7, only the row for 9 is left.
        adapter.items.removeAll { it is DriverName && it.driverId == phone }
        // The whole list is redrawn because the removed positions aren't tracked.
        adapter.notifyDataSetChanged()
    }

    override fun showItems(items: List<*>) {
        val adapter = adapter ?: return
        // The old rows are cleared first, so the call replaces the list. Null entries are dropped,
        // so [a, null, b] shows two rows.
        adapter.items.clear()
        adapter.items.addAll(items.filterNotNull())
        adapter.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu item closes the screen and counts as handled.
        finish()
        return true
    }
}
