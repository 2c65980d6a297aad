/*
 * Shows a searchable list of feature flags and writes the user's changes to a toggle store.
 * onCreate gets the repository and storage from a component kept in a shared holder. onCreateView
 * builds the binding and attaches the adapter, and onStart rebuilds the item list and applies the
 * search text. applySearchFilter reads both binding and items, so it must run only after the view
 * exists. Toggle events write a value, refresh the matching row, and for one key show a dialog
 * that onDestroyView dismisses and clears.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import ru.seltetia.cydera.R

class FeatureToggleManagementFragment : Fragment(), FeatureToggleCallbacks {

    /**
     * Both lateinit fields are set in onCreate; a null from either provider fails there with a
     * NullPointerException instead of failing at a later use.
     */
    lateinit var featureToggleManagementRepository: FeatureToggleManagementRepository
    lateinit var featureToggle: FeatureToggleStorage
    /**
     * Set only in onCreateView once both child views are found; this class reads the list as extra
     * and the search field as secondary.
     */
    lateinit var binding: MultiTypeHolder

    /**
     * Built on the first DGIS_MAP_ENABLED event and reused after that; onDestroyView dismisses it
     * and sets it to null.
     */
    var dialog: AlertDialog? = null
    /**
     * The full unfiltered list, rebuilt on every onStart; the adapter holds only the filtered
     * subset.
     */
    var items: List<FeatureItem> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val getDependencies = ActionRunner(this, 15)
        val holder = FeatureToggleComponent
        // The nullable cast lets the first caller see null and create the component.
        var component = holder.component as FeatureToggleComponent?
        // The component is created once and shared through the holder.
        if (component == null) {
            component = FeatureToggleComponent(getDependencies.invoke() as FeatureToggleScreenDependencies)
            holder.component = component
        }
        val dependencies = component.dependencies
        featureToggleManagementRepository =
            dependencies.repositoryProvider.get() as FeatureToggleManagementRepository?
                ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
        featureToggle = dependencies.featureToggleProvider.get() as FeatureToggleStorage?
            ?: throw NullPointerException("Cannot return null from a non-@Nullable component method")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(2131493114, container, false)
        // id follows the lookup in progress, so the exception names the resource of whichever view
        // is missing.
        var id = 2131296656
        val searchInput = ViewFinder.findChildViewById(view, 2131296656) as TextInputEditText?
        if (searchInput != null) {
            id = 2131297097
            val recyclerView = ViewFinder.findChildViewById(view, 2131297097) as RecyclerView?
            if (recyclerView != null) {
                binding = MultiTypeHolder(view as LinearLayout, searchInput, recyclerView, 12)
                searchInput.addTextChangedListener(SwitchingTextWatcher(this, 7))
                (binding.extra as RecyclerView).adapter = FeatureAdapter(
                    featureToggle = featureToggle,
                    listener = this,
                )
                return binding.root as LinearLayout
            }
        }
        // Reached when either the search field or the list is absent from the inflated layout.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onStart() {
        super.onStart()
        // Each default flag gets an item; a key other than DGIS_MAP_ENABLED gets a fixed fallback
        // title and no description.
        items = FeatureFlags.defaultFlags.map { property ->
            FeatureItem(
                property = property,
                title = when (property.key) {
                    FeatureKey.DGIS_MAP_ENABLED -> "Использовать карту 2ГИС"

                    else -> "key_dgis_map_enabled"
                },
                description = when (property.key) {
                    FeatureKey.DGIS_MAP_ENABLED -> "Вместо неё будет гугл или мапбокс"

                    else -> null
                }
            )
        }
        // onStart comes after onCreateView, so binding is already set here.
        applySearchFilter()
    }

    fun applySearchFilter() {
        val searchText = (binding.secondary as TextInputEditText).text.toString().lowercase()
        val visibleItems = if (searchText.isBlank()) {
            items
        } else {
            // The query "map" becomes ".*map.*", so Regex.matches, which must match the whole
            // string, works as a substring test; a query that already starts or ends with ".*" is
            // not wrapped again at that end.
            val regex = buildString {
                if (!searchText.startsWith(".*")) {
                    append(".*")
                }
                append(searchText)
                if (!searchText.endsWith(".*")) {
                    append(".*")
                }
            }
            // A query that is not a valid pattern is matched as plain text instead.
            val normalizedRegex = runCatching { regex.toRegex() }
                .getOrElse { Regex(".*" + Regex.escape(searchText) + ".*") }
            // Titles and descriptions are lowercased like the query, so matching ignores case; an
            // item with a null description can match only on its title.
            items.filter { item ->
                normalizedRegex.matches(item.title.lowercase()) ||
                        item.description?.let { normalizedRegex.matches(it.lowercase()) } == true
            }
        }

        ((binding.extra as RecyclerView).adapter as FeatureAdapter).apply {
            // The adapter's list is replaced in place, and no diff is computed, so every row is
            // redrawn.
            this.items.clear()
            this.items.addAll(visibleItems)
            notifyDataSetChanged()
        }
    }

    override fun onFeatureToggleEvent(event: FeatureToggleEvent) {
        when (event.source) {
            UpdateSource.LOCAL -> featureToggleManagementRepository.toggleStore.writeToggle(
                property = event.item.property,
                value = event.value as Any,
                mode = UpdateSource.LOCAL
            )

            // A REMOTE event ignores event.value and writes the property's default value with
            // REMOTE mode.
            UpdateSource.REMOTE -> featureToggleManagementRepository.toggleStore.writeToggle(
                property = event.item.property,
                value = event.item.property.defaultValue,
                mode = UpdateSource.REMOTE
            )
        }

        val adapter = (binding.extra as RecyclerView).adapter as FeatureAdapter
        // The row is found by key, not by position, so this works while the list is filtered.
        val index = adapter.items.indexOfFirst { it.property.key == event.item.property.key }
        // Refresh and dialog happen only for a key present in the adapter's list.
        if (index >= 0) {
            adapter.notifyItemChanged(index)
            if (event.item.property.key == FeatureKey.DGIS_MAP_ENABLED) {
                if (dialog == null) {
                    // With no host activity the dialog stays null, and nothing is shown.
                    dialog = activity?.let { host ->
                        val builder = AlertDialog.Builder(host)
                        val context = builder.context
                        builder.setTitle(context.getText(R.string.feature_toggle_dialog_title))
                        builder.setMessage(context.getText(R.string.feature_toggle_dialog_message))
                        // The dialog cannot be dismissed by back or an outside touch, so only its
                        // two buttons close it.
                        builder.setCancelable(false)
                        val restartListener = AppRestartOnClickListener(this, host)
                        builder.setPositiveButton(context.getText(R.string.feature_toggle_dialog_positive_button), restartListener)
                        builder.setNegativeButton(context.getText(R.string.feature_toggle_dialog_cancel_button)) { dialog, _ -> dialog.cancel() }
                        builder.create()
                    }
                }
                dialog?.show()
            }
        }
    }

    override fun onDestroyView() {
        // The dialog is dismissed before the view goes away, and the field is cleared so the next
        // view builds a new dialog.
        dialog?.dismiss()
        dialog = null
        super.onDestroyView()
    }

    companion object {

        const val DEFAULT_INDEX = 0
    }
}
