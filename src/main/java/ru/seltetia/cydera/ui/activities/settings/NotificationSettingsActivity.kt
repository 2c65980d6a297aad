/*
 * Builds the notification settings screen. onCreate inflates the layout, checks every required
 * child, wraps them in a binding and sets the switches from the cached session. When the cached
 * options carry flag4, the first two switches are fixed, the first on and the second off, and
 * cannot be changed; otherwise they mirror flag0 and flag1. The promo row is shown only when
 * LinkUtils.hasLink reports true for PermissionSetB. The toolbar save item launches
 * SaveSettingsCoroutine in coroutineScope, and onDestroy dismisses both dialogs held in fields.
 */
package ru.seltetia.cydera.ui.activities.settings

import android.content.Context
import unnamed.ComponentHolder
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar

import com.google.android.material.materialswitch.MaterialSwitch

import ru.seltetia.cydera.GfApplication
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView

import unnamed.AppComponent
import unnamed.AppConfig
import unnamed.AppFlavor
import unnamed.AppRestarter
import unnamed.AuthSession
import unnamed.BaseActivity
import unnamed.BuildFlags
import unnamed.CoroutineLauncher
import kotlinx.coroutines.CoroutineScope
import unnamed.CoroutineScopes
import unnamed.AppAlertDialog
import unnamed.NotificationSettingsCallback
import unnamed.ItemOrderCardBinding
import unnamed.PermissionSetB
import unnamed.LinkUtils
import unnamed.NotificationSwitchListener
import unnamed.SaveSettingsCoroutine
import unnamed.TypedWrapper
import unnamed.ViewFinder
import unnamed.ViewUtils
import unnamed.WindowHelper
import unnamed.WindowInsetsPaddingHandler
import unnamed.trackActivity

class NotificationSettingsActivity : BaseActivity() {
    lateinit var binding: ItemOrderCardBinding
    lateinit var clientInteractor: AuthSession
    /**
     * Created once per activity instance, and every save started from the menu runs in this same
     * scope.
     */
    val coroutineScope: CoroutineScope = CoroutineScopes.create()
    var progressDialog: AppAlertDialog? = null
    /**
     * Built on the first showConfirmDialog call and reused after that; both dialog fields are kept
     * so onDestroy can dismiss them.
     */
    var confirmDialog: AppAlertDialog? = null
    /**
     * Read once in onCreate from flag4 of the cached auth options; a missing session, missing
     * options or missing flag all give false.
     */
    var isPremium = false
    
    companion object {
        const val DEFAULT_ID = 0
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.applyEdgeToEdge(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()
        
        val injector = ComponentHolder.getAppComponent()
        clientInteractor = injector.clientInteractorProvider.get() as AuthSession
        
        // Inflated with no parent and attached to the window only by setContentView below.
        val view = layoutInflater.inflate(R.layout.activity_notification_settings, null, false)
        // A required child view that is absent fails the same way a generated view binding does
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // Each lookup casts to the expected class: a null result falls through to missingView,
        // while a view of another class throws ClassCastException instead.
        val firstContainer = ViewFinder.findChildViewById(view, R.id.content_layout) as LinearLayout? ?: missingView(R.id.content_layout)
        val otherTitle = ViewFinder.findChildViewById(view, R.id.other_title) as FontableTextView? ?: missingView(R.id.other_title)
        val secondContainer = ViewFinder.findChildViewById(view, R.id.second_container) as LinearLayout? ?: missingView(R.id.second_container)
        val divider = ViewFinder.findChildViewById(view, R.id.notification_settings_divider) ?: missingView(R.id.notification_settings_divider)
        val thirdContainer = ViewFinder.findChildViewById(view, R.id.third_container) as LinearLayout? ?: missingView(R.id.third_container)
        val fourthContainer = ViewFinder.findChildViewById(view, R.id.fourth_container) as LinearLayout? ?: missingView(R.id.fourth_container)
        val firstSwitch = ViewFinder.findChildViewById(view, R.id.first_switch) as MaterialSwitch? ?: missingView(R.id.first_switch)
        val secondSwitch = ViewFinder.findChildViewById(view, R.id.second_switch) as MaterialSwitch? ?: missingView(R.id.second_switch)
        val thirdSwitch = ViewFinder.findChildViewById(view, R.id.third_switch) as MaterialSwitch? ?: missingView(R.id.third_switch)
        val toolbar = ViewFinder.findChildViewById(view, R.id.toolbar) as Toolbar? ?: missingView(R.id.toolbar)
        // The layout root must be a FrameLayout; any other class throws here.
        val root = view as FrameLayout
        binding = ItemOrderCardBinding(root, firstContainer, otherTitle, secondContainer, divider, thirdContainer,
            fourthContainer, firstSwitch, secondSwitch, thirdSwitch, toolbar, 1)
        setContentView(root)
        
        setSupportActionBar(binding.toolbar as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.notifications)
        
        val insetsHandler = WindowInsetsPaddingHandler(this, 26)
        ViewUtils.setInsetsListener(binding.root as FrameLayout, insetsHandler)
        
        val authData = AuthSession.cachedAuth
        isPremium = authData?.options?.flag4 == true
        
        (binding.layoutFirst as LinearLayout).setOnClickListener(NotificationSwitchListener(this, 0))
        (binding.layoutSecond as LinearLayout).setOnClickListener(NotificationSwitchListener(this, 1))
        
        // In the RESTRICTED flavor the divider and second row are hidden, but the second row still
        // gets its click listener above and its switch is still set below.
        if (AppConfig.flavor == AppFlavor.RESTRICTED) {
            (binding.viewDivider as View).visibility = View.GONE
            (binding.layoutSecond as LinearLayout).visibility = View.GONE
        }
        
        // Example: with flag4 set, flag0 false and flag1 true, the screen still shows the first
        // switch on and the second off, both disabled; without flag4, a null session leaves both
        // unchecked, because only an explicit true checks a switch.
        if (isPremium) {
            (binding.switchFirst as MaterialSwitch).isChecked = true
            (binding.switchSecond as MaterialSwitch).isChecked = false
            (binding.switchFirst as MaterialSwitch).isEnabled = false
            (binding.switchSecond as MaterialSwitch).isEnabled = false
        } else {
            (binding.switchFirst as MaterialSwitch).isChecked =
                AuthSession.cachedAuth?.options?.flag0 == true
            (binding.switchSecond as MaterialSwitch).isChecked =
                AuthSession.cachedAuth?.options?.flag1 == true
        }
        
        val buildFlag = BuildFlags.showLoadingProgress
        val appContext: Context? = GfApplication.appContext
        // Only when this check passes is the promo title and row made visible and given a
        // listener; otherwise both keep the visibility declared in the layout.
        if (LinkUtils.hasLink(AppRestarter.appContext, PermissionSetB)) {
            (binding.otherTitle as FontableTextView).visibility = View.VISIBLE
            (binding.viewPromoParent as LinearLayout).visibility = View.VISIBLE
            (binding.viewPromoParent as LinearLayout).setOnClickListener(NotificationSwitchListener(this, 2))
            
            val interactor = clientInteractor
            // The Elvis operator falls back to the stored prefs when there is no cached session or
            // the session holds no value for this flag.
            val isPromoAccepted = AuthSession.cachedAuth?.isPromoAgreementAccepted ?: interactor.prefs.isPromoAgreementAccepted
            (binding.switchPromo as MaterialSwitch).isChecked = isPromoAccepted
        }
    }
    
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.settings_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every other item, including the Up arrow enabled in onCreate, closes the screen without
        // saving.
        if (item.itemId == R.id.menu_save) {
            val coroutine = SaveSettingsCoroutine(this, null)
            CoroutineLauncher.launch(coroutineScope, null, null, coroutine, 3)
        } else {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Dismissed so that no dialog window outlives the destroyed activity; the safe calls cover
        // dialogs that were never created.
        progressDialog?.dismiss()
        confirmDialog?.dismiss()
    }
    
    /** While the settings are being sent, the title shows the status text [resId]. */
    fun setTitleRes(resId: Int) {
        supportActionBar?.setTitle(resId)
    }

    /** Puts the screen title back once the request has ended, whatever its outcome. */
    fun resetState() {
        supportActionBar?.setTitle(R.string.notifications)
    }

    fun showConfirmDialog() {
        // Built lazily on the first call, so the buttons and listeners are set only once, and
        // later calls just show the same instance again.
        if (confirmDialog == null) {
            val wrapper = TypedWrapper(AppAlertDialog(this), 4)
            wrapper.setButtonText(R.string.notification_settings_button)
            wrapper.setMessageFromResource(R.string.settings_save_prompt)
            // Only the button labelled action_close gets a callback; the button labelled
            // action_cancel has no listener of its own.
            wrapper.setNegativeButton(R.string.action_close, NotificationSettingsCallback(this, 1))
            wrapper.setPositiveButton(R.string.action_cancel, null)
            confirmDialog = wrapper.buildDialog()
        }
        confirmDialog?.show()
    }
}
