/*
 * Lists promotions as the ListMvpView of a SitePromotionsPresenter that Moxy injects. onCreate
 * builds the binding from required views and sets up the toolbar and insets. It also registers the
 * message box's empty state and action listener, attaches the adapter, and finally passes the
 * optional "EXTRA_SHOW_PROMOTION_ID_STR" value to the presenter. The presenter then drives the
 * screen through the view callbacks: progress, empty message, item list, opening a link, and
 * opening one promotion in SitePromotionDetailsActivity.
 */
package ru.seltetia.cydera.ui.screens.promotions

import unnamed.trackActivity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.RecyclerView

import moxy.presenter.InjectPresenter

import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView
import ru.seltetia.cydera.ui.view.circular_progress.ProgressedImageView

import unnamed.BaseMvpActivity
import unnamed.CallbackDispatcher4
import unnamed.LinkUtils
import unnamed.ListMvpView
import unnamed.ProgressViewHolder
import unnamed.Promotion
import unnamed.PromotionsClickListener
import unnamed.RadiosSettingsBinding
import unnamed.TabAndPromoAdapter
import unnamed.ViewFinder
import unnamed.ViewUtils
import unnamed.WindowHelper

class SitePromotionsActivity : BaseMvpActivity(), ListMvpView {

    lateinit var binding: RadiosSettingsBinding

    @InjectPresenter
    lateinit var presenter: SitePromotionsPresenter
    var adapter: TabAndPromoAdapter? = null

    override fun showProgress() { binding.progressView.visibility = View.VISIBLE }
    override fun hideProgress() { binding.progressView.visibility = View.GONE }
    override fun hideMessage() { binding.messageBox.hide() }
    /**
     * The state name must match the one registered with addState in onCreate.
     */
    override fun showEmpty() { binding.messageBox.showState("STATE_EMPTY") }
    override fun close() { finish() }

    /**
     * Uses a shared-element transition on the item image only when the holder at that position is
     * a bound ProgressViewHolder. An item scrolled off screen has no holder, so it opens without
     * animation.
     */
    override fun showItemAt(promo: Promotion, position: Int) {
        val intent = Intent(this, SitePromotionDetailsActivity::class.java).putExtra("EXTRA_PROMO_ITEM_OBJ", promo)
        val holder = binding.recyclerView.findViewHolderForAdapterPosition(position)
        if (holder is ProgressViewHolder) {
            val transitionName = getString(R.string.image_promotions_transition)
            val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, holder.binding.image as ProgressedImageView, transitionName)
            startActivity(intent, compat.toBundle())
        } else {
            startActivity(intent)
        }
    }

    /**
     * The given string is opened as a URL in a custom tab.
     */
    override fun showMessage(link: String) { LinkUtils.openCustomTab(this, link) }

    /**
     * Replaces the adapter's items in place and redraws the whole list; while adapter is still
     * null the call does nothing.
     */
    override fun showItems(data: List<Promotion>) {
        adapter?.let { promoAdapter -> promoAdapter.tabs.clear(); promoAdapter.tabs.addAll(data); promoAdapter.notifyDataSetChanged() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.setEdgeToEdge(window, false); super.onCreate(savedInstanceState); trackActivity()
        val view = layoutInflater.inflate(R.layout.activity_site_promotions, null, false)
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val messageBox = ViewFinder.findChildViewById<MMessageBox>(view, R.id.message_box) ?: missingView(R.id.message_box)
        val progressView = ViewFinder.findChildViewById<CircularProgressView>(view, R.id.progress_view) ?: missingView(R.id.progress_view)
        val recyclerView = ViewFinder.findChildViewById<RecyclerView>(view, R.id.recycler_view) ?: missingView(R.id.recycler_view)
        val toolbar = ViewFinder.findChildViewById<Toolbar>(view, R.id.toolbar) ?: missingView(R.id.toolbar)
        val layout = view as FrameLayout
        binding = RadiosSettingsBinding(layout, messageBox, progressView, recyclerView, toolbar, 2)
        setContentView(layout); setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.site_promotions_title)
        ViewUtils.applyInsets(binding.root, CallbackDispatcher4(this, 22))
        // The message box action and the list items each get their own PromotionsClickListener,
        // built with different second arguments.
        binding.messageBox.onActionClickListener = PromotionsClickListener(this, 0)
        binding.messageBox.addState(state = "STATE_EMPTY", title = getString(R.string.promotions_reload_error_msg))
        adapter = TabAndPromoAdapter(this, PromotionsClickListener(this, 1))
        binding.recyclerView.layoutManager = MLinearLayoutManager()
        binding.recyclerView.adapter = adapter
        // A missing intent or extra passes null to the presenter.
        val promoIdStr = intent?.getStringExtra("EXTRA_SHOW_PROMOTION_ID_STR")
        presenter.currentTitle = promoIdStr
    }

    /**
     * Every menu item, including home-up, closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish(); return super.onOptionsItemSelected(item)
    }
}
