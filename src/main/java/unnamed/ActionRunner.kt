/*
 * Turns a target object and an integer kind into a no-argument function: invoke picks the branch
 * for kind, casts target to the type that branch expects and runs one small UI, navigation or
 * wiring action. Some branches return a built value, such as a Geocoder, a joined display string,
 * a DAO, a dependency set, an EditOrderWorker or a string array. The others work only through side
 * effects and yield Unit. The kind must match the target's type, or the cast throws, and any kind
 * without its own branch falls to the last one.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.util.Base64
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.android.material.textfield.TextInputEditText
import moxy.presenterScope
import ru.seltetia.cydera.GfApplication
import ru.seltetia.cydera.ui.activities.FindCityActivity
import ru.seltetia.cydera.ui.activities.settings.AppSettingsActivity
import ru.seltetia.cydera.ui.fragment.LoadingFragment
import ru.seltetia.cydera.ui.screens.options.order.OrderOptionsPresenter
import ru.seltetia.cydera.ui.screens.ordercancel.CancelOrderReasonActivity
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentActivity
import ru.seltetia.cydera.ui.view.main.AddressMarkerView
import tgf.core.last.addresses.data.db.LastAddressesDatabase_Impl

/**
 * Holds no state beyond its two read-only properties, so each invoke repeats the same action
 * against the same target.
 */
public class ActionRunner(
    val target: Any?,
    val kind: Int
) : Function0<Any?> {
    override fun `invoke`(): Any? = when (kind) {
        // Kinds 0, 12, 13, 18 and 20 (kotlin.time, OkHttp and SQLite internals) are in
        // ActionRunnerInternals.kt, and so are kinds 1, 4, 14, 22, 25, 26 and 28, which
        // nothing in the app builds and whose types stand nowhere in the tree.
        2 -> run {
            @Suppress("UNCHECKED_CAST")
            val popup = target as ActiveOrdersPopup
            // pendingJob is cancelled and then cleared, while refreshJob is only cancelled, so its
            // reference stays in place and a null check on it still sees a job.
            popup.pendingJob?.cancel(null)
            popup.pendingJob = null
            popup.refreshJob?.cancel(null)
            Unit
        }
        3 -> run {
            @Suppress("UNCHECKED_CAST")
            val view = target as AddressMarkerView
            // INVISIBLE, so the label still takes up layout space, unlike GONE.
            view.label.visibility = View.INVISIBLE
        }
        5 -> run {
            @Suppress("UNCHECKED_CAST")
            val holder = target as ScopeHolder
            // Geocoder.isPresent reports whether the platform has a geocoding backend; without one
            // this yields null, so the caller must handle a null result instead of a Geocoder.
            if (Geocoder.isPresent()) Geocoder(holder.context) else null
        }
        6 -> run {
            @Suppress("UNCHECKED_CAST")
            val activity = target as AppSettingsActivity
            // Starts logoutCoroutine in the activity's scope; invoke itself yields Unit, not any
            // result of the logout.
            CoroutineLauncher.launch(
                activity.scope,
                null,
                null,
                { logoutCoroutine(activity) },
                3
            )
            Unit
        }
        7 -> run {
            @Suppress("UNCHECKED_CAST")
            val dialog = target as PriceInputDialog
            val editText = dialog.priceInput
            // With no price input nothing happens; otherwise the field takes focus first, and any
            // exception from the service lookup or from showSoftInput is swallowed, leaving the
            // field focused without a keyboard.
            if (editText != null) {
                editText.requestFocus()
                editText.setTextSelection(false)
                try {
                    val service = dialog.context.getSystemService("input_method") as InputMethodManager
                    service.showSoftInput(editText, 0)
                } catch (_: Exception) {
                    // ignore
                }
            }
        }
        8 -> run {
            @Suppress("UNCHECKED_CAST")
            val context = target as Context
            context.startActivity(Intent(context, OrderPaymentActivity::class.java))
        }
        9 -> run {
            @Suppress("UNCHECKED_CAST")
            val name = target as DriverName
            // The order is second name, first name, patronymic, and empty parts are dropped before
            // joining, so "A", "B", "" give "A B" with no trailing space, and all-empty parts give
            // an empty string.
            listOf(name.secondName, name.firstName, name.patronymic)
                .filter { it.length > 0 }
                .joinToString(" ")
        }
        10 -> run {
            @Suppress("UNCHECKED_CAST")
            val activity = target as CancelOrderReasonActivity
            val viewModel = activity.viewModelLazy.value as CancelOrderViewModel
            // A missing dialog yields an empty comment rather than null.
            val comment = activity.cancelDialog?.readText().orEmpty()
            // Only the first selected reason is used; with none selected the order is not
            // cancelled and a dismiss event is sent instead.
            val selected = (viewModel.currentState() as CancelOrderReasonState).reasons.firstOrNull { it.selected }
            if (selected != null) {
                viewModel.cancelOrder(selected.itemId, comment)
            } else {
                viewModel.sendEvent(DismissEvent.INSTANCE)
            }
            Unit
        }
        11 -> run {
            @Suppress("UNCHECKED_CAST")
            val requester = target as PermissionRequester
            // Reloads region-dependent data in the requester's scope; invoke yields Unit rather
            // than the reload's result.
            CoroutineLauncher.launch(requester.scope, null, null, { requester.dataLoaderInteractor.reloadRegionDependsData() }, 3)
            Unit
        }
        15 -> run {
            @Suppress("UNCHECKED_CAST")
            val fragment = target as FeatureToggleManagementFragment
            val parentComponent = FeatureToggleManagementFragment.DEFAULT_INDEX
            val queryResult = fragment.let { f ->
                    val component = f
                    // Climbs from the nearest parent fragment outward and stops at the first
                    // ComponentDependenciesProvider, so an inner provider wins over outer ones;
                    // only when no fragment provides one are the host activity and then the
                    // application tried, and finding none throws DependencyProviderException.
                    var parent = component.parentFragment
                    while (parent != null && parent !is ComponentDependenciesProvider) parent = parent.parentFragment
                    val provider = if (parent != null && parent is ComponentDependenciesProvider) parent as ComponentDependenciesProvider else {
                        val activityHost = component.activity
                        if (activityHost is ComponentDependenciesProvider) {
                            activityHost as ComponentDependenciesProvider
                        } else {
                            val application = component.activity?.application
                            if (application is ComponentDependenciesProvider) {
                                application as ComponentDependenciesProvider
                            } else {
                                throw DependencyProviderException("Can not find suitable dagger provider for $f")
                            }
                        }
                    }
                    provider.dependencies
                }
            // A provider whose dependencies are still null raises
            // UninitializedPropertyAccessException instead of returning.
            val dependencies = when (queryResult) {
                null -> run {
                    throw UninitializedPropertyAccessException("lateinit property dependencies has not been initialized")
                }
                else -> queryResult
            }
            // Dependencies are looked up by their class key; an entry of another type, or none,
            // makes the cast throw.
            dependencies.get(FeatureToggleScreenDependencies::class.java) as FeatureToggleScreenDependencies
        }
        16 -> run {
            @Suppress("UNCHECKED_CAST")
            val view = target as AddressPopupView
            // Comparing with true lets a null pendingShow count as false, so the popup is shown
            // only when the flag is exactly true.
            if (view.pendingShow == true) {
                view.showPopup(true)
            }
        }
        17 -> run {
            @Suppress("UNCHECKED_CAST")
            val activity = target as FindCityActivity
            // A null binding raises UninitializedPropertyAccessException before any keyboard is
            // shown.
            val binding = activity.viewBinding
                ?: throw UninitializedPropertyAccessException("lateinit property binding has not been initialized")
            val editText = binding.searchInput as TextInputEditText
            AndroidUtils.showKeyboard(editText)
            Unit
        }
        19 -> run {
            @Suppress("UNCHECKED_CAST")
            val vehicle = target as Vehicle
            // Joined the same way as the driver name but in the order colour, brand, model, e.g.
            // "red", "", "X" become "red X".
            listOf(vehicle.color, vehicle.brand, vehicle.model)
                .filter { it.length > 0 }
                .joinToString(" ")
        }
        21 -> run {
            @Suppress("UNCHECKED_CAST")
            val handler = target as CallHandler
            val field = handler.input
            // Without an input field the call does nothing and still yields Unit.
            if (field != null) {
                AndroidUtils.showKeyboard(field)
            }
            Unit
        }
        23 -> run {
            @Suppress("UNCHECKED_CAST")
            val database = target as LastAddressesDatabase_Impl
            // Builds a new DAO over the given database on every call; nothing is cached here.
            LastAddressDao(database)
        }
        24 -> run {
            @Suppress("UNCHECKED_CAST")
            val fragment = target as LoadingFragment
            // A null presenter throws before anything is launched or shown.
            val presenter = fragment.presenter
                ?: throw UninitializedPropertyAccessException("lateinit property presenter has not been initialized")
            // The load runs in the presenter's own scope, and showEmpty is called on the view
            // state once launch returns.
            CoroutineLauncher.launch(
                presenter.presenterScope,
                null,
                null,
                LoadDataLambda(presenter),
                3
            )
            presenter.viewState.showEmpty()
            Unit
        }
        27 -> run {
            @Suppress("UNCHECKED_CAST")
            val presenter = target as OrderDetailsPresenter
            val order = presenter.order
            // With no order the result is null and the interactor is never checked; with an order,
            // a null interactor raises UninitializedPropertyAccessException.
            if (order != null) {
                val worker = presenter.editOrderInteractor
                    ?: throw UninitializedPropertyAccessException("lateinit property editOrderInteractor has not been initialized")
                // The new worker reuses each collaborator held by the current interactor and
                // captures the order value as it is at this moment.
                EditOrderWorker(
                    worker.repository,
                    worker.calculationInteractor,
                    worker.timezoneProvider,
                    worker.paymentsInteractor,
                    worker.citySettingsInteractor,
                    worker.tariffsInteractor,
                    worker.paymentProcessor,
                    worker.logger,
                    order,
                    worker.orderValidatorHelper
                )
            } else {
                null
            }
        }
        else -> run {
            // Every kind without a branch above, negative ones included, lands here and needs a
            // RatingViewModel target; it returns the string array that this resource id names in
            // the view model's context.
            @Suppress("UNCHECKED_CAST")
            val viewModel = target as RatingViewModel
            val resources = viewModel.context.getResources()
            resources.getStringArray(2130903047)
        }
    }
}
