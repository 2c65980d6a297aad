package unnamed

import androidx.viewbinding.ViewBinding
import com.google.android.material.chip.Chip

/** A row that is a single chip: the price chips (kind 0) and the rating answer chips (kind 1). */
class ChipItemBinding(val chip: Chip, val kind: Int) : ViewBinding {
    override fun getRoot(): Chip = chip
}
