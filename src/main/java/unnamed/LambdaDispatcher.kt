/*
 * Runs a fixed action chosen by caseIndex against target, and both are fixed at construction, so
 * one class can stand in for many no-argument callbacks. Most branches act on a screen and return
 * Unit, for example by saving a password, confirming settings or showing the keyboard. Branches 2
 * and 13 and the default branch return a value instead: a set, a Callable's result or a Float
 * angle.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.android.material.textfield.TextInputEditText
import ru.seltetia.cydera.ui.activities.PhoneBookActivity
import ru.seltetia.cydera.ui.activities.SelectCityActivity
import ru.seltetia.cydera.ui.activities.settings.PasswordSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.RadiosSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.SpecialAbilitiesSettingsActivity
import ru.seltetia.cydera.ui.screens.favorite.add.OrderTemplateActivity
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.options.order.OrderOptionsFragment
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsActivity
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoFragment
import java.util.concurrent.Callable

/**
 * Runs one of several fixed actions picked by caseIndex, casting target to the type that branch
 * expects; a wrong target type throws ClassCastException. Index 20 is the last branch, which any
 * index not listed also runs. The library branches (8 to 11, 14, 15, 17, 18, 21 and above) are in
 * LambdaDispatcherInternals.
 */
class LambdaDispatcher(val target: Any?, val caseIndex: Int) : Function0<Any?> {
    /**
     * Each branch casts target before it does anything, so a wrong type fails before any side
     * effect. The default branch converts AngleHolder.radians to degrees, so PI becomes 180.0f.
     */
    override fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                (target as OrderTemplateActivity).presenter.checkOrderItems()
                return Unit
            }
            1 -> {
                val fragment = target as OrderTypeAutoFragment
                // If pendingTariff or its id is null, the dialog is skipped and control falls
                // through to showOrderOptions.
                val tariffId = fragment.pendingTariff?.id
                if (tariffId != null) {
                    val intValue = tariffId.toInt()
                    // as? gives null when the fragment has no activity or its activity is not a
                    // MainActivity, and that case also falls through.
                    val mainActivity = fragment.activity as? MainActivity
                    if (mainActivity != null) {
                        val optionsFragment = OrderOptionsFragment()
                        val bundle = Bundle()
                        // The arguments are set before show, so the dialog has ARG_TARIFF_ID from
                        // its first lifecycle step.
                        bundle.putInt("ARG_TARIFF_ID", intValue)
                        optionsFragment.arguments = bundle
                        optionsFragment.show(mainActivity.supportFragmentManager, "TAG_FRAGMENT_OPTIONS")
                        return Unit
                    }
                }
                (fragment.activity as? MainActivity)?.showOrderOptions()
                return Unit
            }
            // toSet drops duplicate items and keeps them in first-seen order. If items is not
            // Iterable, the cast throws.
            2 -> return ((target as TariffsAdapter).items as Iterable<*>).toSet()
            3 -> {
                (target as OrdersHistoryFragment).dialogHelper = null
                return Unit
            }
            4 -> {
                (target as PasswordSettingsActivity).savePassword()
                return Unit
            }
            5 -> {
                val activity: Activity = target as PaymentSettingsActivity
                // With no focused view there is nothing to attach the keyboard to, so this branch
                // does nothing.
                val currentFocus: View? = activity.currentFocus
                if (currentFocus != null) {
                    // "input_method" is the input method service name, and flag 0 asks for the
                    // keyboard with no extra show flags.
                    val systemService = currentFocus.context.getSystemService("input_method")
                    (systemService as InputMethodManager).showSoftInput(currentFocus, 0)
                }
                return Unit
            }
            6 -> {
                val binding = (target as PhoneBookActivity).binding
                ViewUtils.showKeyboard(binding.viewEdFilter as TextInputEditText)
                return Unit
            }
            7 -> {
                (target as RadiosSettingsActivity).onSettingsConfirmed()
                return Unit
            }
            12 -> {
                (target as Runnable).run()
                return Unit
            }
            13 -> return (target as Callable<*>).call()
            16 -> {
                val binding = (target as SelectCityActivity).binding
                val viewEdFilter = binding.viewEdFilter as TextInputEditText
                ViewUtils.showKeyboard(viewEdFilter)
                return Unit
            }
            19 -> {
                val activity = target as SpecialAbilitiesSettingsActivity
                // Hands a SpecialAbilitiesTask bound to this activity to CoroutineLauncher in the
                // activity's scope.
                CoroutineLauncher.launch(activity.scope, null, null, SpecialAbilitiesTask(activity, null), 3)
                return Unit
            }
            else -> return Math.toDegrees((target as AngleHolder).radians).toFloat()
        }
    }
}
