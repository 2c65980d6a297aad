/*
 * Shows the details of one promotion passed in the launching intent under "EXTRA_PROMO_ITEM_OBJ",
 * and closes at once if none is there. onCreate inflates the view binding, logs a screen-view
 * event, sets up the toolbar, then fills each section from the promotion, hiding sections whose
 * source field is empty. Features go into a RecyclerView through the nested FeatureAdapter, which
 * binds each entry into a FeatureViewHolder and replaces the text value with an icon for two
 * special values. Choosing a toolbar item ends the activity.
 */
package ru.seltetia.cydera.ui.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics

import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.common.MLinearLayoutManager

import unnamed.AnalyticsHolder
import unnamed.ImageErrorCallback
import unnamed.ImageRequest
import unnamed.ImageSuccessCallback
import unnamed.PaymentSettingsHost
import unnamed.PromotionItem
import unnamed.SitePromotionDetailsBinding

class SitePromotionDetailsActivity : PaymentSettingsHost() {

    /**
     * Assigned in onCreate before any view is touched; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: SitePromotionDetailsBinding

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Asks for content to be laid out behind the status bar, set on the window before the
        // content view is attached.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        super.onCreate(savedInstanceState)
        binding = SitePromotionDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Screen view analytics
        val screenName = javaClass.simpleName
        // The analytics instance is created on first need and then reused from the shared holder.
        if (AnalyticsHolder.firebaseAnalytics == null) {
            AnalyticsHolder.firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        }
        // Any exception while building or sending the event is caught and dropped, so analytics
        // cannot stop the screen from opening.
        try {
            val params = Bundle()
            params.putString("screen_name", screenName)
            AnalyticsHolder.firebaseAnalytics?.a(params, "screen_view")
        } catch (e: Exception) {
        }

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.promotion_details_title)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white)

        // A missing extra gives null here, which leads to finish() below instead of an empty
        // screen.
        val promoItem: PromotionItem? = intent.getParcelableExtra("EXTRA_PROMO_ITEM_OBJ")

        if (promoItem != null) {
            // Load Image
            binding.image.showProgress()
            // The target size comes from a dimension in pixels and toInt() truncates it, so 180.6
            // becomes 180.
            val request = ImageRequest(this, promoItem.imageUrl)
            request.source = ImageRequest.Source.DISK
            request.targetSize = resources.getDimension(R.dimen.promotion_details_image_size).toInt()
            request.successCallback = ImageSuccessCallback(this)
            request.errorCallback = ImageErrorCallback(this)
            request.load()

            // Title & Subtitle
            binding.title.text = promoItem.title
            binding.subtitle.text = promoItem.subtitle

            // Description
            val description: String = promoItem.description
            // The description is non-null, so only emptiness decides whether it is shown.
            if (description.isNotEmpty()) {
                binding.description.visibility = (View.VISIBLE)
                binding.description.text = description
            } else {
                binding.description.visibility = (View.GONE)
            }

            // Action Button
            val link = promoItem.link
            // The click listener captures this link and opens it with ACTION_VIEW.
            if (!link.isNullOrEmpty()) {
                binding.actionButton.visibility = (View.VISIBLE)
                binding.actionButton.setOnClickListener { _ ->
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                }
            } else {
                binding.actionButton.visibility = (View.GONE)
            }

            // Features List
            val features = promoItem.features
            // The layout manager and adapter are attached only when there is at least one feature;
            // otherwise the list is hidden.
            if (!features.isNullOrEmpty()) {
                binding.featuresList.setLayoutManager(MLinearLayoutManager(this))
                binding.featuresList.setAdapter(FeatureAdapter(this, features))
            } else {
                binding.featuresList.visibility = (View.GONE)
            }

            // Conditions
            val conditions = promoItem.conditions
            // The literal text "null" is treated the same as a missing value.
            if (!conditions.isNullOrEmpty() && conditions != "null") {
                binding.conditions.visibility = (View.VISIBLE)
                binding.conditions.text = conditions
            } else {
                binding.conditions.visibility = (View.GONE)
            }

            // Valid Until
            val validUntil = promoItem.validUntil
            if (!validUntil.isNullOrEmpty() && validUntil != "null") {
                binding.validUntil.visibility = (View.VISIBLE)
                // The raw validUntil text is passed as the format argument of the string resource,
                // without parsing.
                binding.validUntil.text = getString(R.string.promotion_valid_until, validUntil)
            } else {
                binding.validUntil.visibility = (View.GONE)
            }

        } else {
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, not only the home/close icon, starts finishing the screen; the
        // superclass result is still returned.
        supportFinishAfterTransition()
        return super.onOptionsItemSelected(item)
    }

    class FeatureAdapter(
        context: Context,
        val features: List<PromotionItem.Feature>
    ) : RecyclerView.Adapter<FeatureViewHolder>() {

        /**
         * Created once from the context and reused for every holder.
         */
        val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureViewHolder {
            // attachToRoot is false because RecyclerView attaches the item view itself; parent
            // only supplies layout params.
            val view = inflater.inflate(R.layout.item_promotion_feature, parent, false)
            return FeatureViewHolder(view)
        }

        override fun onBindViewHolder(holder: FeatureViewHolder, position: Int) {
            val feature = features[position]
            holder.titleText.text = feature.title

            // Handle special values
            val value = feature.value

            // Exact, case-sensitive matches: "V" gives a check icon and "unlimited" gives the
            // unlimited icon, while "Unlimited" or any other value gives 0 and is shown as text.
            val iconResId = when (value) {
                "V" -> R.drawable.ic_check
                "unlimited" -> R.drawable.ic_unlimited
                else -> 0
            }

            // Both views have their visibility set on each bind because holders are recycled, and
            // a holder that last showed an icon may now get a text value.
            if (iconResId != 0) {
                holder.valueText.visibility = View.GONE
                holder.icon.visibility = View.VISIBLE
                holder.icon.setImageResource(iconResId)
            } else {
                holder.icon.visibility = View.GONE
                holder.valueText.visibility = View.VISIBLE
                holder.valueText.text = value
            }
        }

        override fun getItemCount(): Int = features.size
    }

    /**
     * The item layout must contain all three ids; a missing view fails when the holder is created.
     */
    class FeatureViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.feature_icon)
        val valueText: TextView = view.findViewById(R.id.feature_value)
        val titleText: TextView = view.findViewById(R.id.feature_title)
    }

    companion object {
        const val UNSET = 0
    }
}
