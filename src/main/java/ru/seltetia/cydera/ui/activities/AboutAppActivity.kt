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
        private const val NO_VALUE = 0
    }

    internal lateinit var binding: BecomeBusinessBinding
    internal lateinit var appConfigurationInteractor: HolidayDecorationResolver
    internal val scope = CoroutineScopes.create()

    internal var pendingId = -1L
    internal var mode = NO_VALUE
    internal var isFirstLaunch = false
    internal var isReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Content is laid out edge to edge; the insets listener set below supplies the room the
        // system bars would otherwise take.
        WindowHelper.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()
        val appComponent = ComponentHolder.getAppComponent()
        appConfigurationInteractor = appComponent.appConfigurationInteractorProvider.get() as HolidayDecorationResolver

        // Bind the layout's views by id; a missing one is reported by its resource name
        val view = layoutInflater.inflate(2131492892, null, false)
        // Returning Nothing lets this stand after each ?: so every bound view below is non-null.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val contentLayout = ViewBindingUtils.findChildViewById(view, 2131296512) as LinearLayout?
            ?: missingView(2131296512)
        val linkText = ViewBindingUtils.findChildViewById(view, 2131297257) as FontableTextView?
            ?: missingView(2131297257)
        val extraLinkText = ViewBindingUtils.findChildViewById(view, 2131297265) as FontableTextView?
            ?: missingView(2131297265)
        val singleLinkText = ViewBindingUtils.findChildViewById(view, 2131297271) as FontableTextView?
            ?: missingView(2131297271)
        val firstLinkText = ViewBindingUtils.findChildViewById(view, 2131297272) as FontableTextView?
            ?: missingView(2131297272)
        val secondLinkText = ViewBindingUtils.findChildViewById(view, 2131297291) as FontableTextView?
            ?: missingView(2131297291)
        val iconImage = ViewBindingUtils.findChildViewById(view, 2131297432) as ImageView?
            ?: missingView(2131297432)
        val bannerImage = ViewBindingUtils.findChildViewById(view, 2131297450) as AdjustableImageView?
            ?: missingView(2131297450)
        val toolbar = ViewBindingUtils.findChildViewById(view, 2131297605) as Toolbar?
            ?: missingView(2131297605)
        val copyrightText = ViewBindingUtils.findChildViewById(view, 2131297624) as FontableTextView?
            ?: missingView(2131297624)
        val versionText = ViewBindingUtils.findChildViewById(view, 2131297710) as FontableTextView?
            ?: missingView(2131297710)
        // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
        val root = view as FrameLayout
        binding = BecomeBusinessBinding(
            root, contentLayout, linkText, extraLinkText, singleLinkText, firstLinkText,
            secondLinkText, iconImage, bannerImage, toolbar, copyrightText, versionText, 1
        )
        setContentView(root)

        setSupportActionBar(binding.toolbar as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.about_app)
        // Insets reach the root through this listener because the window no longer fits itself to
        // the system bars.
        ViewUtils.setOnApplyWindowInsetsListener(binding.root as FrameLayout, WindowInsetsPaddingHandler(this, 0))
        (binding.versionText as FontableTextView).text = getString(R.string.app_version, "2.100.6 (559)")
        (binding.copyrightText as FontableTextView).text =
            getString(R.string.copyright_2020, TrueTime.getTrueCalendar().get(Calendar.YEAR))
        (binding.iconImage as ImageView).setOnClickListener(AboutAppClickListener(this, 0))
        (binding.linkText as FontableTextView).setOnClickListener(AboutAppClickListener(this, 1))
        // Both location checks must pass to show the first and second links; otherwise the single
        // link is shown instead, so exactly one of the two layouts is visible.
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
        // The extra link is hidden explicitly when unavailable, so its visibility never depends on
        // the layout's default.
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
        // The banner stays as the layout defines it unless BuildFlags.showBanner is false.
        if (!(BuildFlags.showBanner)) {
            (binding.bannerImage as AdjustableImageView).visibility = View.GONE
        }
    }

    /**
     * Every menu item closes the screen, not just the home button; the return value is still the
     * superclass's result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return super.onOptionsItemSelected(item)
    }
}
