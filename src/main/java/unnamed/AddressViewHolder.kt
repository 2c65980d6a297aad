package unnamed

import android.text.Editable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.ui.view.textview.PhoneTextInputEditText

/**
 * Listeners are wired once per holder. Each reads adapterPosition when the event fires, so a
 * recycled holder reports its current row.
 */
class AddressViewHolder(adapter: ViewTypeAdapter, val binding: PhotoPicker) : RecyclerView.ViewHolder(binding.root as MaterialCardView) {

    /**
     * Text watchers also fire on programmatic setText, so binding text into these fields calls the
     * adapter's update callbacks. adapterPosition can be NO_POSITION while an item is removed, and
     * callbacks receive it unchanged.
     */
    init {
        ((binding.addressRow as AddressRowBinding).root as ConstraintLayout).setOnClickListener { adapter.onOpenClick(it, adapterPosition) }
        (binding.phone as PhoneTextInputEditText).addTextChangedListener(object : TextChangeWatcher() {
            override fun afterTextChanged(s: Editable) =
                adapter.onPhoneUpdated(s.toString(), adapterPosition)
        })
        (binding.addressLayout as TextInputLayout).setEndIconOnClickListener { adapter.onCleatAddress(adapterPosition) }

        (binding.intercom as TextInputEditText).addTextChangedListener(object : TextChangeWatcher() {
            override fun afterTextChanged(s: Editable) =
                adapter.onIntercomUpdated(s.toString(), adapterPosition)
        })
        (binding.flatOrOffice as TextInputEditText).addTextChangedListener(object : TextChangeWatcher() {
            override fun afterTextChanged(s: Editable) =
                adapter.onFlatUpdated(s.toString(), adapterPosition)
        })
        (binding.floor as TextInputEditText).addTextChangedListener(object : TextChangeWatcher() {
            override fun afterTextChanged(s: Editable) =
                adapter.onFloorUpdated(s.toString(), adapterPosition)
        })
        (binding.comment as TextInputEditText).addTextChangedListener(object : TextChangeWatcher() {
            override fun afterTextChanged(s: Editable) =
                adapter.onCommentUpdated(s.toString(), adapterPosition)
        })
    }
}
