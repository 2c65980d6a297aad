/*
 * Shows one promotion passed in the intent under "EXTRA_PROMO_ITEM_OBJ". onCreate gets a
 * repository and time-zone provider from the app component, inflates the layout and builds the
 * binding, failing fast if any required view is missing. It then sets up the toolbar and insets,
 * and fills the views from the promotion: an image loaded with Glide, a title and subtitle with
 * clickable links, and an optional link button. For a SuggestionItem it also starts a
 * PromotionDetailsLoader on an activity-owned MainScope, which onDestroy cancels. If there is no
 * promotion, the activity finishes before any content is filled.
 */
package ru.seltetia.cydera.ui.screens.promotions

import unnamed.trackActivity
import android.graphics.drawable.PictureDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.circular_progress.ProgressedImageView

import unnamed.AppComponent
import unnamed.BaseActivity
import unnamed.CallbackDispatcher4
import unnamed.CityTimeZoneProvider
import unnamed.ComponentHolder
import unnamed.DateFormatter
import unnamed.DriverAvatarTransform
import unnamed.IntentExtras
import unnamed.LinkUtils
import unnamed.PhonePickerDialog
import unnamed.PictureDrawableListener
import unnamed.PromotionDetailsLoader
import unnamed.Promotion
import unnamed.ScopedRepositoryHolder
import unnamed.SuggestionItem
import unnamed.TextPromotion
import unnamed.ViewFinder
import unnamed.ViewUtils
import unnamed.WindowHelper

class SitePromotionDetailsActivity : BaseActivity() {

    lateinit var binding: PhonePickerDialog

    lateinit var promoRepository: ScopedRepositoryHolder
    lateinit var cityTimeZoneProvider: CityTimeZoneProvider
    /**
     * Pattern gives a two-digit day and month and a four-digit year, separated by dots.
     */
    val dateFormat: DateFormatter = DateFormatter("dd.MM.yyyy")
    /**
     * Runs on the main thread and belongs to this activity, so cancelling it in onDestroy stops
     * the details loader along with the screen.
     */
    val scope: CoroutineScope = MainScope()
    var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window edge-to-edge mode is configured before super.onCreate, ahead of any content being
        // set.
        WindowHelper.setEdgeToEdge(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()
        val profileRouter = ComponentHolder.getAppComponent().createProfileRouter()
        val component = profileRouter.appComponent as AppComponent
        promoRepository = component.promoRepositoryProvider!!.get() as ScopedRepositoryHolder
        cityTimeZoneProvider = component.cityTimeZoneProviderProvider!!.get() as CityTimeZoneProvider
        val view = layoutInflater.inflate(R.layout.activity_site_promotion_details, null, false)
        // Reports the resource name of the missing id. Its Nothing return type lets it sit on the
        // right of ?: so each lookup yields a non-null view.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val card = ViewFinder.findChildViewById<CardView>(view, R.id.card_view) ?: missingView(R.id.card_view)
        val link = ViewFinder.findChildViewById<FontableTextView>(view, R.id.link) ?: missingView(R.id.link)
        // This view is only checked for presence; the binding does not keep it. The same holds for
        // the lookup two lines further on.
        ViewFinder.findChildViewById<RecyclerView>(view, R.id.site_promotion_details_recycler_view) ?: missingView(R.id.site_promotion_details_recycler_view)
        val image = ViewFinder.findChildViewById<ProgressedImageView>(view, R.id.image) ?: missingView(R.id.image)
        val toolbar = ViewFinder.findChildViewById<Toolbar>(view, R.id.toolbar) ?: missingView(R.id.toolbar)
        val infoText = ViewFinder.findChildViewById<FontableTextView>(view, R.id.first_text) ?: missingView(R.id.first_text)
        ViewFinder.findChildViewById<FontableTextView>(view, R.id.site_promotion_details_fontable_text_view) ?: missingView(R.id.site_promotion_details_fontable_text_view)
        val detailsText = ViewFinder.findChildViewById<FontableTextView>(view, R.id.details_text) ?: missingView(R.id.details_text)
        val description = ViewFinder.findChildViewById<FontableTextView>(view, R.id.subtitle) ?: missingView(R.id.subtitle)
        val noteText = ViewFinder.findChildViewById<FontableTextView>(view, R.id.note_text) ?: missingView(R.id.note_text)
        val title = ViewFinder.findChildViewById<FontableTextView>(view, R.id.title) ?: missingView(R.id.title)
        val layout = view as FrameLayout
        binding = PhonePickerDialog(layout, card, link, image, toolbar, infoText, detailsText, description, noteText, title, 4)
        setContentView(layout)
        setSupportActionBar(binding.toolbar as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.site_promotions_title)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white)
        ViewUtils.applyInsets(binding.root as FrameLayout, CallbackDispatcher4(this, 21))
        // With no parcelable promotion the screen closes, and the return skips all content setup;
        // the toolbar is already configured by then.
        val promotion = IntentExtras.getParcelable(intent, "EXTRA_PROMO_ITEM_OBJ", Promotion::class.java) ?: run {
            finish()
            return
        }
        (binding.image as ProgressedImageView).progressDrawable?.start()
        promotion.linkedItem?.let { cacheKey ->
            if (cacheKey.url.contains("svg")) {
                val requestManager = Glide.with(binding.image as ProgressedImageView)
                requestManager.`as`(PictureDrawable::class.java)
                    .load(DriverAvatarTransform(cacheKey))
                    .listener(PictureDrawableListener())
                    .into(binding.image as ProgressedImageView)
            } else {
                Glide.with(binding.image as ProgressedImageView).asBitmap()
                    .load(DriverAvatarTransform(cacheKey))
                    .into(binding.image as ProgressedImageView)
            }
        }
        (binding.title as FontableTextView).movementMethod = LinkMovementMethod.getInstance()
        (binding.description as FontableTextView).movementMethod = LinkMovementMethod.getInstance()
        (binding.title as FontableTextView).text = promotion.title
        (binding.description as FontableTextView).text = promotion.subtitle
        // Only a TextPromotion can carry a link; a null or empty link hides the link view.
        val promoLink = (promotion as? TextPromotion)?.link
        if (promoLink != null && promoLink.isNotEmpty()) {
            (binding.link as FontableTextView).visibility = View.VISIBLE
            (binding.link as FontableTextView).setOnClickListener {
                LinkUtils.openCustomTab(this, promoLink)
            }
        } else {
            (binding.link as FontableTextView).visibility = View.GONE
        }
        // The loader runs only for a SuggestionItem, and only if no earlier load job is still
        // active.
        if (promotion is SuggestionItem && loadJob?.isActive != true) {
            loadJob = scope.launch { PromotionDetailsLoader(this@SitePromotionDetailsActivity, promotion).load() }
        }
    }

    /**
     * Every menu item, including home-up, finishes with the transition, so the shared image
     * animates back to the list.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        supportFinishAfterTransition()
        return super.onOptionsItemSelected(item)
    }

    /**
     * The scope is cancelled before super.onDestroy so no loader coroutine outlives the activity.
     */
    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
