package ru.seltetia.cydera.ui.activities

import android.graphics.Paint
import unnamed.ComponentHolder
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import java.util.Calendar
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.AdjustableImageView
import ru.seltetia.cydera.ui.view.FontableTextView
import unnamed.AboutAppClickListener
import unnamed.WindowInsetsPaddingHandler
import unnamed.ActionClickListener
import unnamed.AppComponent
import unnamed.HolidayDecorationResolver
import unnamed.BaseActivity
import unnamed.BecomeBusinessBinding
import unnamed.BuildFlags
import unnamed.CoroutineScopes
import unnamed.LinkUtils
import unnamed.LegalUrlProvider
import unnamed.PrivacyPolicyUrlProvider
import unnamed.TrueTime
import unnamed.UserAgreementUrlProvider
import unnamed.ViewBindingUtils
import unnamed.ViewUtils
import unnamed.WindowHelper
import unnamed.trackActivity

class AboutAppActivity : BaseActivity() {
    companion object {
        /**
         * Initial value of mode until something assigns it.
         */
        private const val NO_VALUE = 0
    }

    /**
     * Assigned in onCreate before setContentView; because it is lateinit, reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var binding: BecomeBusinessBinding
    /**
     * Comes from the app component in onCreate; the cast throws ClassCastException if the provider
     * returns any other type.
     */
    internal lateinit var appConfigurationInteractor: HolidayDecorationResolver
    internal val scope = CoroutineScopes.create()

    internal var pendingId = -1L
    internal var mode = NO_VALUE
    internal var isFirstLaunch = false
    internal var isReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so it takes effect ahead of the base class setup;
        // system-bar insets then reach the root through the WindowInsetsPaddingHandler installed
        // further down.
        WindowHelper.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()
        val appComponent = ComponentHolder.getAppComponent()
        appConfigurationInteractor = appComponent.appConfigurationInteractorProvider.get() as HolidayDecorationResolver

        // Bind the layout's views by id; a missing one is reported by its resource name
        val view = layoutInflater.inflate(R.layout.activity_about_app, null, false)
        // Its Nothing return type lets every lookup below sit on the right of the elvis operator,
        // so each view variable is non-null; a layout lacking the toolbar, for instance, fails
        // with a message ending in id/toolbar.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val contentLayout = ViewBindingUtils.findChildViewById(view, R.id.content_layout) as LinearLayout?
            ?: missingView(R.id.content_layout)
        val linkText = ViewBindingUtils.findChildViewById(view, R.id.about_app_link_text) as FontableTextView?
            ?: missingView(R.id.about_app_link_text)
        val extraLinkText = ViewBindingUtils.findChildViewById(view, R.id.extra_link_text) as FontableTextView?
            ?: missingView(R.id.extra_link_text)
        val singleLinkText = ViewBindingUtils.findChildViewById(view, R.id.single_link_text) as FontableTextView?
            ?: missingView(R.id.single_link_text)
        val firstLinkText = ViewBindingUtils.findChildViewById(view, R.id.first_link_text) as FontableTextView?
            ?: missingView(R.id.first_link_text)
        val secondLinkText = ViewBindingUtils.findChildViewById(view, R.id.second_link_text) as FontableTextView?
            ?: missingView(R.id.second_link_text)
        val iconImage = ViewBindingUtils.findChildViewById(view, R.id.view_til_company_name) as ImageView?
            ?: missingView(R.id.view_til_company_name)
        val bannerImage = ViewBindingUtils.findChildViewById(view, R.id.banner_image) as AdjustableImageView?
            ?: missingView(R.id.banner_image)
        val toolbar = ViewBindingUtils.findChildViewById(view, R.id.toolbar) as Toolbar?
            ?: missingView(R.id.toolbar)
        val copyrightText = ViewBindingUtils.findChildViewById(view, R.id.copyright_text) as FontableTextView?
            ?: missingView(R.id.copyright_text)
        val versionText = ViewBindingUtils.findChildViewById(view, R.id.version_text) as FontableTextView?
            ?: missingView(R.id.version_text)
        // Assumes the layout's top-level view is a FrameLayout; any other root type throws
        // ClassCastException here.
        val root = view as FrameLayout
        binding = BecomeBusinessBinding(
            root, contentLayout, linkText, extraLinkText, singleLinkText, firstLinkText,
            secondLinkText, iconImage, bannerImage, toolbar, copyrightText, versionText, 1
        )
        setContentView(root)

        // Enables the up arrow; tapping it reaches onOptionsItemSelected, which finishes the
        // activity.
        setSupportActionBar(binding.toolbar as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.about_app)
        ViewUtils.setOnApplyWindowInsetsListener(binding.root as FrameLayout, WindowInsetsPaddingHandler(this, 0))
        (binding.versionText as FontableTextView).text = getString(R.string.app_version, "2.100.6 (559)")
        (binding.copyrightText as FontableTextView).text =
            getString(R.string.copyright_2020, TrueTime.getTrueCalendar().get(Calendar.YEAR))
        (binding.iconImage as ImageView).setOnClickListener(AboutAppClickListener(this, 0))
        (binding.linkText as FontableTextView).setOnClickListener(AboutAppClickListener(this, 1))
        // When both the policy link and the agreement link exist, each gets its own underlined
        // text with actions 0 and 1. If either one is missing, only the single text is shown, with
        // action 2. For example, a privacy link without an agreement link takes the else branch.
        // Texts that are not made visible keep whatever visibility the layout gives them.
        if (LinkUtils.hasLink(this, PrivacyPolicyUrlProvider) &&
            LinkUtils.hasLink(this, UserAgreementUrlProvider)
        ) {
            (binding.firstLinkText as FontableTextView).visibility = View.VISIBLE
            (binding.firstLinkText as FontableTextView).setOnClickListener(ActionClickListener(0))
            (binding.firstLinkText as FontableTextView).paintFlags =
                (binding.firstLinkText as FontableTextView).paintFlags or Paint.UNDERLINE_TEXT_FLAG
            (binding.secondLinkText as FontableTextView).visibility = View.VISIBLE
            (binding.secondLinkText as FontableTextView).setOnClickListener(ActionClickListener(1))
            (binding.secondLinkText as FontableTextView).paintFlags =
                (binding.secondLinkText as FontableTextView).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        } else {
            (binding.singleLinkText as FontableTextView).visibility = View.VISIBLE
            (binding.singleLinkText as FontableTextView).setOnClickListener(ActionClickListener(2))
            (binding.singleLinkText as FontableTextView).paintFlags =
                (binding.singleLinkText as FontableTextView).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        // The extra text is shown with action 3 only when a legal link exists; otherwise GONE
        // hides it so it also takes no space.
        if (LinkUtils.hasLink(this, LegalUrlProvider)) {
            (binding.extraLinkText as FontableTextView).visibility = View.VISIBLE
            (binding.extraLinkText as FontableTextView).setOnClickListener(ActionClickListener(3))
            (binding.extraLinkText as FontableTextView).paintFlags =
                (binding.extraLinkText as FontableTextView).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        } else {
            (binding.extraLinkText as FontableTextView).visibility = View.GONE
        }
        (binding.linkText as FontableTextView).paintFlags =
            (binding.linkText as FontableTextView).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // The banner is hidden only when BuildFlags.showBanner is false; otherwise it keeps its
        // layout visibility.
        if (!(BuildFlags.showBanner)) {
            (binding.bannerImage as AdjustableImageView).visibility = View.GONE
        }
    }

    /**
     * Finishes for every selected item, not only home, and still passes the item to the base
     * class, whose result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return super.onOptionsItemSelected(item)
    }
}
