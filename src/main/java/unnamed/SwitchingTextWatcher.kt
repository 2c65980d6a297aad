/*
 * One text watcher serving nine inputs, where kind selects how target is cast and what a text
 * change does: live address or city search, enabling a dialog button, forcing a promo code to
 * upper case, filtering lists, or recomputing a fee title. A null text is treated as empty. Kinds
 * 0 and 3 skip the base watcher's onTextChanged; the other kinds call it first.
 */
package unnamed

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import moxy.presenterScope
import java.util.Locale
import ru.seltetia.cydera.ui.activities.FindCityActivity
import ru.seltetia.cydera.ui.activities.PhoneBookActivity
import ru.seltetia.cydera.ui.activities.SelectCityActivity
import ru.seltetia.cydera.ui.activities.SelectCountryActivity
import ru.seltetia.cydera.ui.fragment.FastAddressesFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPromoFragment

class SwitchingTextWatcher(
    val target: Any,
    val kind: Int
) : SimpleTextWatcher(0) {

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        val s: CharSequence = text ?: ""
        when (kind) {
            0 -> {
                val presenter = (target as FastAddressesFragment).presenter
                val text = s.toString()
                val handler = presenter.handler
                // Repeating the stored query does nothing, so re-sent identical text causes no
                // work.
                if (text != presenter.searchQuery) {
                    presenter.searchQuery = text
                    // One or two characters filter locally, but only when the cached result
                    // belongs to the current tab; empty or longer text instead restarts a
                    // one-second delayed message 0, so a burst of typing sends one message after
                    // the pause.
                    if (text.length in 1..2) {
                        val currentTab = presenter.currentTab
                        if (currentTab != null && presenter.cachedResult?.first == currentTab) {
                            presenter.filteredAddresses = presenter.filterAddresses(text)
                            presenter.viewState.showItems(currentTab, presenter.filteredAddresses)
                        }
                    } else {
                        handler.removeMessages(0)
                        handler.sendEmptyMessageDelayed(0, 1000L)
                    }
                }
            }
            1 -> {
                super.onTextChanged(s, start, before, count)
                val presenter = (target as FindCityActivity).presenter
                val query = s.toString().trim()
                if (query != presenter.query) {
                    presenter.query = query
                    // Shorter queries are stored without searching; at three or more characters
                    // the previous search job is cancelled so only the newest query's
                    // LoadCityZonesCoroutine keeps running.
                    if (query.length >= 3) {
                        val job = presenter.searchJob
                        if (job != null) {
                            job.cancel(null)
                        }
                        val scope = presenter.presenterScope
                        presenter.searchJob = CoroutineLauncher.launch(scope, null, null,
                            LoadCityZonesCoroutine(presenter, query), 3)
                    }
                }
            }
            2 -> {
                super.onTextChanged(s, start, before, count)
                val controller = target as InputDialog
                val dialog = controller.dialog ?: return
                val confirmButton = dialog.firstButton ?: return
                val fieldText = controller.input?.text
                // Reads the dialog's own input field rather than s; the button is disabled while
                // that field is null or empty.
                confirmButton.isEnabled = !fieldText.isNullOrEmpty()
            }
            3 -> {
                val fragment = target as PaymentSettingsPromoFragment
                val text = s.toString()
                val uppercase = text.uppercase(Locale.ROOT)
                // Writing the upper-case text fires this watcher again, but then text equals its
                // upper-case form, so the loop stops after one pass; the cursor then moves to the
                // end.
                if (text != uppercase) {
                    fragment.binding?.codeInput?.setText(uppercase)
                    fragment.binding?.codeInput?.setSelection(uppercase.length)
                }
                val layout = fragment.binding?.codeLayout
                if (layout != null) {
                    layout.isEndIconVisible = s.isNotEmpty()
                }
                // The end icon and submit button both follow whether the field has text.
                if (s.isNotEmpty()) {
                    fragment.fadeInSubmitButton()
                } else {
                    fragment.fadeOutSubmitButton()
                }
            } 
            4 -> {
                super.onTextChanged(s, start, before, count)
                val activity = target as PhoneBookActivity
                activity.query = s.toString()
                activity.refreshList()
            }
            5 -> {
                super.onTextChanged(s, start, before, count)
                val presenter = target as RouteCheckoutPresenter
                val amount = presenter.parsePrice()
                // No parsed amount or no fee result gives 0, and a negative fee is clamped to 0
                // before formatting.
                val fee = if (amount != null) {
                    presenter.personalAccountInteractor.calculateFeeForAmount(amount, System.currentTimeMillis(), presenter.vehicleTypeId) ?: 0
                } else {
                    0
                }
                val actualFee = if (fee < 0) 0 else fee
                val titleView = presenter.titleView
                if (titleView != null) {
                    // The fee is formatted with the tariff and inserted into a string resource as
                    // the title.
                    val context = presenter.activity
                    titleView.setText(context.getString(2131887738, 
                        PaymentAmountFormatter(context, actualFee, presenter.tariff).format()))
                }
            }
            6 -> {
                super.onTextChanged(s, start, before, count)
                val activity = target as SelectCityActivity
                activity.applyFilter()
            }
            7 -> {
                super.onTextChanged(s, start, before, count)
                (target as FeatureToggleManagementFragment).applySearchFilter()
            }
            else -> {
                super.onTextChanged(s, start, before, count)
                val activity = target as SelectCountryActivity
                activity.applyFilter()
            }
        }
    }
}
