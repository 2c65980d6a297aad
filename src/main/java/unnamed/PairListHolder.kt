/*
 * Bottom-sheet dialog that lists a PassportData's non-empty fields as label/value rows above two
 * buttons. onCreateView opens the sheet fully, inflates the layout and builds PairListBinding,
 * throwing if a required child is absent. onViewCreated reads the data from arg_passport_data and
 * dismisses if it is null. Otherwise it rebuilds items in a fixed field order and wires the
 * RecyclerView and buttons through binding.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.button.MaterialButton

class PairListHolder : BaseResultFragment() {
    /**
     * Null until onCreateView finds all required children; later setup goes through binding?.let,
     * so a null binding skips it silently.
     */
    var binding: PairListBinding? = null
    /**
     * Rows as (label, value), cleared and refilled on every onViewCreated.
     */
    val items = arrayListOf<Pair<String, String>>()

    override fun getTheme(): Int {
        return 2131951965
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        trackFragment()
        // The four dialog blocks apply only when the dialog is a BottomSheetDialog; with no dialog
        // or another type they do nothing.
        dialog?.let {
            if (it is BottomSheetDialog) {
                it.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        dialog?.let {
            if (it is BottomSheetDialog) {
                it.behavior.skipCollapsed = true
            }
        }
        dialog?.let {
            if (it is BottomSheetDialog) {
                it.behavior.isHideable = true
            }
        }
        // Peek height is the full screen height from DensityUtils.screenSize(...).y, set without
        // animation.
        dialog?.let {
            if (it is BottomSheetDialog) {
                it.behavior.setPeekHeight(DensityUtils.screenSize(requireActivity()).y, false)
            }
        }

        val view = inflater.inflate(2131493098, container, false)
        // Tracks the id of the view being looked up, for the error message below
        var missingId = 2131296452
        // missingId is advanced before each lookup, so on failure it holds the first id not found,
        // e.g. 2131296755 when only the RecyclerView is absent.
        val primaryButton = ViewBindingUtils.findChildViewById(view, 2131296452) as MaterialButton?
        if (primaryButton != null) {
            missingId = 2131296453
            val secondaryButton = ViewBindingUtils.findChildViewById(view, 2131296453) as MaterialButton?
            if (secondaryButton != null) {
                missingId = 2131296621
                // The drag handle is only checked for presence; PairListBinding is built without
                // it.
                if (ViewBindingUtils.findChildViewById(view, 2131296621) as BottomSheetDragHandleView? != null) {
                    missingId = 2131296755
                    val recyclerView = ViewBindingUtils.findChildViewById(view, 2131296755) as RecyclerView?
                    if (recyclerView != null) {
                        // The layout root must be a LinearLayout; any other root type throws
                        // ClassCastException here.
                        val root = view as LinearLayout
                        binding = PairListBinding(root, primaryButton, secondaryButton, recyclerView)
                        return root
                    }
                }
            }
        }
        // Reached when any lookup returns null; the message carries the resource name of
        // missingId.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val initialArguments = arguments
        val initialPassportData: PassportData? = IntentExtras.getParcelableCompat(initialArguments, "arg_passport_data", PassportData::class.java)

        // Without passport data there is nothing to show, so the dialog closes before any views
        // are wired.
        if (initialPassportData == null) {
            dismiss()
            return
        }

        val lastName = initialPassportData.lastName
        items.clear()
        // Rows are gathered here and added to items in one step after all checks.
        val tmpItems = arrayListOf<Pair<String, String>>()
        val phone = initialPassportData.phone
        val registrationAddress = initialPassportData.registrationAddress
        val address = initialPassportData.address
        val birthPlace = initialPassportData.birthPlace
        val passportNumber = initialPassportData.passportNumber
        val passportSeries = initialPassportData.passportSeries
        val departmentCode = initialPassportData.departmentCode
        val issuedBy = initialPassportData.issuedBy
        val middleName = initialPassportData.middleName
        val firstName = initialPassportData.firstName
        // A string field yields a row only when non-empty; its label is a string resource looked
        // up by id.
        if (lastName.isNotEmpty()) tmpItems += getString(2131887553) to lastName
        if (firstName.isNotEmpty()) tmpItems += getString(2131887554) to firstName
        if (middleName.isNotEmpty()) tmpItems += getString(2131887564) to middleName
        val birthDate = initialPassportData.birthDate
        // Dates are formatted with the pattern dd.MM.yyyy; a null date adds no row.
        if (birthDate != null) tmpItems += getString(2131887552) to DateFormatter.formatCalendar(DateFormatter("dd.MM.yyyy"), birthDate, null)
        if (issuedBy.isNotEmpty()) tmpItems += getString(2131887560) to issuedBy
        if (departmentCode.isNotEmpty()) tmpItems += getString(2131887558) to departmentCode
        if (passportSeries.isNotEmpty()) tmpItems += getString(2131887555) to passportSeries
        if (passportNumber.isNotEmpty()) tmpItems += getString(2131887557) to passportNumber
        val issueDate = initialPassportData.issueDate
        if (issueDate != null) tmpItems += getString(2131887556) to DateFormatter.formatCalendar(DateFormatter("dd.MM.yyyy"), issueDate, null)
        if (birthPlace.isNotEmpty()) tmpItems += getString(2131887563) to birthPlace
        if (address.isNotEmpty()) tmpItems += getString(2131887559) to address
        if (registrationAddress.isNotEmpty()) tmpItems += getString(2131887562) to registrationAddress
        if (phone.isNotEmpty()) tmpItems += getString(2131887561) to phone
        items.addAll(tmpItems)

        binding?.let {
            it.recyclerView.layoutManager = LinearLayoutManager(view.context)
        }
        binding?.let {
            it.recyclerView.adapter = RecyclerViewAdapter(this, 2)
        }
        // Both buttons use PassportDialogButtonListener and are told apart only by the index 0 or 1.
        binding?.let {
            it.firstButton.setOnClickListener(PassportDialogButtonListener(this, 0))
        }
        binding?.let {
            it.secondButton.setOnClickListener(PassportDialogButtonListener(this, 1))
        }
    }
}
