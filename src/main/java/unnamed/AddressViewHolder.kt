/*
 * View holder for one address card. Its init block wires listeners once per holder, not per bind,
 * so each listener has to read the row position when it fires. The block row and the phone field's
 * end icon report clicks to callbacks kept on the adapter. Each text field gets its own
 * TextChangeWatcher with a fixed index: phone 0, intercom 1, flat or office 2, floor 3 and comment
 * 4.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.ui.view.textview.PhoneTextInputEditText

/**
 * Every binding member is cast to its concrete widget type, so a layout whose views differ from
 * these types fails with ClassCastException when the holder is created.
 */
class AddressViewHolder(adapter: ViewTypeAdapter, val binding: PhotoPicker) : RecyclerView.ViewHolder(binding.root as MaterialCardView) {

    init {
        // The adapter keeps the address click callback in "inflater" and the contact pick callback
        // in "extra"; field edits reach its "listener" through TextChangeWatcher.
        (binding.addressBlock as AddressBlockBinding).root.setOnClickListener {
            (adapter.inflater as AddressActionCallback).invoke(adapterPosition)
        }
        (binding.phoneInput as PhoneTextInputEditText).addTextChangedListener(TextChangeWatcher(adapter, this, 0))
        (binding.phoneParent as TextInputLayout).setEndIconOnClickListener {
            (adapter.extra as AddressActionCallback).invoke(adapterPosition)
        }
        (binding.intercomInput as TextInputEditText).addTextChangedListener(TextChangeWatcher(adapter, this, 1))
        (binding.flatOrOfficeInput as TextInputEditText).addTextChangedListener(TextChangeWatcher(adapter, this, 2))
        (binding.floorInput as TextInputEditText).addTextChangedListener(TextChangeWatcher(adapter, this, 3))
        (binding.commentInput as TextInputEditText).addTextChangedListener(TextChangeWatcher(adapter, this, 4))
    }
}
