/*
 * Builds a settings screen of debug and appearance switches. onCreate fetches the interactors and
 * preferences, onCreateView inflates the layout and gathers its views into a SettingsBinding, and
 * onViewCreated seeds each control from its backing value before wiring listeners that write
 * changes back. The holiday decoration radios all go through applyDecoration, while the check
 * boxes write FeatureFlags, RequestSender, the regions interactor or the download task directly.
 * The binding exists only between onCreateView and onDestroyView, and views are reached through
 * binding?., so a call made after the view is gone does nothing. While the view exists, a
 * coroutine refreshes server time once a second.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class SettingsFragment : BaseFragment() {

    /**
     * Non-null only from a successful onCreateView until onDestroyView, so code outside that span
     * must go through the safe call.
     */
    var binding: SettingsBinding? = null

    /**
     * Assigned in onCreate from the app component. Reading any of these four lateinit fields
     * before then throws UninitializedPropertyAccessException.
     */
    lateinit var appConfigurationInteractor: HolidayDecorationResolver

    lateinit var regionsInteractor: ActiveServiceTracker

    lateinit var appPreferences: DefaultPreferences

    lateinit var appPrefs: AppSettings

    var pendingJob: JobHandle? = null
    var retryJob: JobHandle? = null

    var isBound = false

    /**
     * SupervisorJob keeps one failed child from cancelling its siblings, and the empty handler
     * discards uncaught exceptions from launched coroutines instead of crashing. ioScope below is
     * built the same way on Dispatchers.IO.
     */
    val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, _ -> })

    val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appComponent = ComponentHolder.getAppComponent()
        // Each provider result is cast to a concrete type, so a provider returning anything else
        // throws ClassCastException here, before any view exists.
        appConfigurationInteractor = appComponent.appConfigurationInteractorProvider.get() as HolidayDecorationResolver
        regionsInteractor = appComponent.regionsInteractorProvider.get() as ActiveServiceTracker
        // Preferences come from the DefaultPreferences singleton rather than from the component.
        appPreferences = DefaultPreferences.instance
        appPrefs = appComponent.appPrefsProvider.get() as AppSettings
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment attaches the returned view itself; the
        // container only supplies layout parameters.
        val view = inflater.inflate(2131493046, container, false)
        // Views are looked up in layout order; the first missing one is reported by its ID
        var id = 2131296989
        // The labeled do-while(false) runs once and acts as a block that break can leave. A
        // complete lookup returns from inside, so reaching the code after the loop means some find
        // returned null, and id still holds that view's ID.
        lookup@ do {
            val headerText = ViewBindings.findChildViewById<TextView>(view, id) ?: break@lookup
            id = 2131297173
            val resetButton = ViewBindings.findChildViewById<TextView>(view, id) ?: break@lookup
            id = 2131297174
            val applyButton = ViewBindings.findChildViewById<TextView>(view, id) ?: break@lookup
            id = 2131297175
            val clearCacheButton = ViewBindings.findChildViewById<TextView>(view, id) ?: break@lookup
            id = 2131297176
            val aboutButton = ViewBindings.findChildViewById<TextView>(view, id) ?: break@lookup
            id = 2131297177
            val shareButton = ViewBindings.findChildViewById<TextView>(view, id) ?: break@lookup
            id = 2131297182
            val rateButton = ViewBindings.findChildViewById<TextView>(view, id) ?: break@lookup
            id = 2131297183
            val checkUpdateButton = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: break@lookup
            id = 2131297186
            val customHostCheck = ViewBindings.findChildViewById<CheckBox>(view, id) ?: break@lookup
            id = 2131297187
            val featureFlagCheck = ViewBindings.findChildViewById<CheckBox>(view, id) ?: break@lookup
            id = 2131297188
            val regionsCheck = ViewBindings.findChildViewById<CheckBox>(view, id) ?: break@lookup
            id = 2131297189
            val februaryRadio = ViewBindings.findChildViewById<RadioButton>(view, id) ?: break@lookup
            id = 2131297190
            val marchRadio = ViewBindings.findChildViewById<RadioButton>(view, id) ?: break@lookup
            id = 2131297191
            val mayRadio = ViewBindings.findChildViewById<RadioButton>(view, id) ?: break@lookup
            id = 2131297192
            val noDecorationRadio = ViewBindings.findChildViewById<RadioButton>(view, id) ?: break@lookup
            id = 2131297193
            val birthdayRadio = ViewBindings.findChildViewById<RadioButton>(view, id) ?: break@lookup
            id = 2131297194
            val halloweenRadio = ViewBindings.findChildViewById<RadioButton>(view, id) ?: break@lookup
            id = 2131297195
            val newYearRadio = ViewBindings.findChildViewById<RadioButton>(view, id) ?: break@lookup
            id = 2131297196
            val debugFlagCheck = ViewBindings.findChildViewById<CheckBox>(view, id) ?: break@lookup
            id = 2131297197
            val debugModeCheck = ViewBindings.findChildViewById<CheckBox>(view, id) ?: break@lookup
            id = 2131297198
            val trackingCheck = ViewBindings.findChildViewById<CheckBox>(view, id) ?: break@lookup
            id = 2131297199
            val testHostCheck = ViewBindings.findChildViewById<CheckBox>(view, id) ?: break@lookup
            id = 2131297200
            val secureConnectionCheck = ViewBindings.findChildViewById<CheckBox>(view, id) ?: break@lookup
            id = 2131297201
            val debugHostCheck = ViewBindings.findChildViewById<CheckBox>(view, id) ?: break@lookup
            // The inflated root must itself be a ScrollView; otherwise this cast throws
            // ClassCastException even after all 24 children were found.
            val root = view as ScrollView
            binding = SettingsBinding(
                root, headerText, resetButton, applyButton, clearCacheButton, aboutButton,
                shareButton, rateButton, checkUpdateButton, customHostCheck, featureFlagCheck,
                regionsCheck, februaryRadio, marchRadio, mayRadio, noDecorationRadio,
                birthdayRadio, halloweenRadio, newYearRadio, debugFlagCheck, debugModeCheck,
                trackingCheck, testHostCheck, secureConnectionCheck, debugHostCheck
            )
            return root
        } while (false)
        // getResourceName turns the numeric ID into its package:type/entry name for the message,
        // and throws Resources.NotFoundException if the ID has no name.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Dropping the binding lets the old view tree be collected while the fragment itself survives,
     * for example on the back stack.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Five buttons (reset, apply, rate, share and about) open the same list dialog. Tapping an
        // item only dismisses it, so the chosen index is ignored and nothing changes.
        binding?.resetButton?.setOnClickListener {

            val colors = listOf("empty", "test", "Green", "Purple")

            AlertDialog.Builder(requireContext())
                .setTitle("Set icon")
                .setCancelable(true)
                .setItems(colors.toTypedArray()) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
        binding?.applyButton?.setOnClickListener {

            val colors = listOf("empty", "test", "Green", "Purple")

            AlertDialog.Builder(requireContext())
                .setTitle("Set icon")
                .setCancelable(true)
                .setItems(colors.toTypedArray()) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
        binding?.rateButton?.setOnClickListener {
            val colors = listOf("empty", "test", "Green", "Purple")
            AlertDialog.Builder(requireContext())
                .setTitle("Set icon")
                .setCancelable(true)
                .setItems(colors.toTypedArray()) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
        binding?.shareButton?.setOnClickListener {

            val colors = listOf("empty", "test", "Green", "Purple")

            AlertDialog.Builder(requireContext())
                .setTitle("Set icon")
                .setCancelable(true)
                .setItems(colors.toTypedArray()) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
        // Unlike the four dialogs above, this one takes the clicked view's context instead of
        // requireContext(), which throws IllegalStateException when the fragment is not attached.
        binding?.aboutButton?.setOnClickListener {

            val colors = listOf("empty", "test", "Green", "Purple")

            AlertDialog.Builder(it.context)
                .setTitle("Set icon")
                .setCancelable(true)
                .setItems(colors.toTypedArray()) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }

        // getDecoration() is called once per radio, seven calls in all, and a radio is checked
        // only when the value equals its mode. These states are set before any listener is
        // attached, so seeding them does not call applyDecoration.
        binding?.noDecorationRadio?.isChecked =
            appConfigurationInteractor.getDecoration() == HolidayMode.NO

        binding?.newYearRadio?.isChecked =
            appConfigurationInteractor.getDecoration() == HolidayMode.NEW_YEAR

        binding?.februaryRadio?.isChecked =
            appConfigurationInteractor.getDecoration() == HolidayMode._23_FEBRUARY

        binding?.marchRadio?.isChecked =
            appConfigurationInteractor.getDecoration() == HolidayMode._8_MARCH

        binding?.mayRadio?.isChecked =
            appConfigurationInteractor.getDecoration() == HolidayMode._9_MAY

        binding?.halloweenRadio?.isChecked =
            appConfigurationInteractor.getDecoration() == HolidayMode.HALLOWEEN

        binding?.birthdayRadio?.isChecked =
            appConfigurationInteractor.getDecoration() == HolidayMode.BIRTH_GF

        // Any unchecking event is ignored, so only a radio becoming checked calls applyDecoration.
        binding?.noDecorationRadio?.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                applyDecoration(HolidayMode.NO)
            }
        }

        binding?.newYearRadio?.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                applyDecoration(HolidayMode.NEW_YEAR)
            }
        }

        binding?.februaryRadio?.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                applyDecoration(HolidayMode._23_FEBRUARY)
            }
        }

        binding?.marchRadio?.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                applyDecoration(HolidayMode._8_MARCH)
            }
        }

        binding?.mayRadio?.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                applyDecoration(HolidayMode._9_MAY)
            }
        }

        binding?.halloweenRadio?.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                applyDecoration(HolidayMode.HALLOWEEN)
            }
        }

        binding?.birthdayRadio?.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                applyDecoration(HolidayMode.BIRTH_GF)
            }
        }

        // This is seeded before its listener is attached, like every check box here. Each toggle
        // writes the flag at once, but the snackbar, anchored to the fragment's root view, says
        // the effect needs a restart.
        binding?.debugModeCheck?.isChecked = FeatureFlags.instance.debugFlag
        binding?.debugModeCheck?.setOnCheckedChangeListener { _, checked ->
            FeatureFlags.instance.debugFlag = checked

            Snackbar.make(view, "Reboot app to apply changes", Snackbar.LENGTH_LONG).show()
        }

        // Writes flagTwo with no notice to the user, unlike debugModeCheck above.
        binding?.debugFlagCheck?.isChecked = FeatureFlags.instance.flagTwo
        binding?.debugFlagCheck?.setOnCheckedChangeListener { _, checked ->
            FeatureFlags.instance.flagTwo = checked
        }

        // The four host check boxes are independent: each one reads and writes only its own
        // RequestSender flag.
        binding?.secureConnectionCheck?.isChecked = RequestSender.useSecureConnection
        binding?.secureConnectionCheck?.setOnCheckedChangeListener { _, checked ->
            RequestSender.useSecureConnection = checked
        }

        binding?.testHostCheck?.isChecked = RequestSender.useTestHost
        binding?.testHostCheck?.setOnCheckedChangeListener { _, checked ->
            RequestSender.useTestHost = checked
        }

        binding?.debugHostCheck?.isChecked = RequestSender.useDebugHost
        binding?.debugHostCheck?.setOnCheckedChangeListener { _, checked ->
            RequestSender.useDebugHost = checked
        }

        binding?.customHostCheck?.isChecked = RequestSender.useCustomHost
        binding?.customHostCheck?.setOnCheckedChangeListener { _, checked ->
            RequestSender.useCustomHost = checked
        }

        binding?.checkUpdateButton?.setOnClickListener {

        }

        binding?.clearCacheButton?.setOnClickListener {

        }

        // Follows the same read-then-listen order for flagThree.
        binding?.featureFlagCheck?.isChecked = FeatureFlags.instance.flagThree
        binding?.featureFlagCheck?.setOnCheckedChangeListener { _, checked ->
            FeatureFlags.instance.flagThree = checked
        }

        // Reflects and writes regionsEnabled on the regions interactor rather than a FeatureFlags
        // field.
        binding?.regionsCheck?.isChecked = regionsInteractor.regionsEnabled
        binding?.regionsCheck?.setOnCheckedChangeListener { _, checked ->
            regionsInteractor.regionsEnabled = checked
        }

        // fileDownloadTask is cast to FileDownloadTask on both read and write. Any other type
        // there throws ClassCastException when the view is built or on each toggle.
        binding?.trackingCheck?.isChecked =
            (FeatureFlags.instance.fileDownloadTask as FileDownloadTask).getDebugFlag()
        binding?.trackingCheck?.setOnCheckedChangeListener { _, checked ->
            (FeatureFlags.instance.fileDownloadTask as FileDownloadTask).setDebugFlag(checked)
        }

        // Runs in the view's lifecycleScope, not the fragment's. Each onViewCreated starts another
        // loop with a 1-second interval, which ends when that view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchPeriodically(1.toDuration(DurationUnit.SECONDS)) {
            // A fresh ServerTimeUpdater is built on every tick, so fields of the updater itself do
            // not carry from one second to the next.
            ServerTimeUpdater(this@SettingsFragment).update(0L)
        }
    }

    /**
     * Stores the mode only when the interactor reports isPrivileged(); otherwise nothing is saved,
     * yet the radio stays checked on screen. For example, a non-privileged user taps Halloween:
     * the radio shows checked, neither cachedDecoration nor fixedDecorationId changes, and the
     * toast below still appears.
     */
    fun applyDecoration(decoration: HolidayMode) {
        val interactor = appConfigurationInteractor
        if (interactor.isPrivileged()) {
            interactor.cachedDecoration = decoration
            // The ordinal is persisted, so reordering HolidayMode changes what stored indexes
            // mean.
            interactor.prefs.fixedDecorationId = decoration.ordinal
        }

        // Shown in every case, privileged or not, since neither branch returns early.
        Toast.makeText(requireContext(), "To apply decoration you need to restart the app", Toast.LENGTH_SHORT).show()
    }
}
