/*
 * Keeps the set of checked chip IDs and the map from ID to chip, and reports changes to a group
 * callback. The same fields hold different data depending on kind. Kind 1 holds JSON-configuration
 * values that toString prints, kinds 2 and 3 hold context or listener-registry data, and any other
 * value passed to the Int constructor gives the chip map and ID set. The chip methods cast
 * checkedIds and chips to those collections, so they need such an instance. checkChip and
 * uncheckChip change state without notifying anyone, while clearChecked calls notifyListener
 * itself.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import com.google.android.material.chip.ChipGroup

/**
 * Tracks the checked chip IDs of a [ChipGroup] and notifies its listener of changes.
 *
 * Other [kind] values reuse the same fields for a JSON configuration and other settings.
 */
class ChipSelectionTracker {
    /**
     * Decides what chips, checkedIds and host hold, and is set once in each constructor.
     */
    @JvmField
    val kind: Int

    @JvmField
    val chips: Any?

    @JvmField
    val checkedIds: Any?

    @JvmField
    var singleSelection: Boolean = false

    @JvmField
    var enabled: Boolean = false

    /**
     * notifyListener reads this as a GroupStateCallback, and a null host makes notifyListener do
     * nothing.
     */
    @JvmField
    var host: Any? = null

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            1 -> {
                // These are the values toString prints for kind 1: singleSelection as
                // explicitNulls, chips as the indent, checkedIds as the discriminator, enabled as
                // useAlternativeNames and host as the discriminator mode.
                val mode = DiscriminatorMode.POLYMORPHIC
                singleSelection = true
                chips = "    "
                checkedIds = "type"
                enabled = true
                host = mode
            }
            else -> {
                chips = HashMap<Int, CheckableItem>()
                checkedIds = HashSet<Int>()
            }
        }
    }

    constructor(source: ListenerRegistry, dataSource: DataSource, extra: ExtraSource) {
        this.kind = 3
        this.chips = source
        TaskRunner.run(ProviderTask(dataSource, 6))
        checkedIds = ValueHolder(0)
        // The listener is registered last, after chips and checkedIds are assigned, so it receives
        // a fully set up instance.
        source.addListener(TrackerListener(this))
    }

    constructor(context: Context, name: String?, callback: HelperCallback, singleSelection: Boolean, enabled: Boolean) {
        kind = 2
        this.chips = context
        this.checkedIds = name
        this.host = callback
        this.singleSelection = singleSelection
        this.enabled = enabled
    }

    fun getFirstCheckedId(): Int {
        val checkedIds = this.checkedIds as HashSet<Int>
        // Returns -1 when multiple selection is on or nothing is checked, and otherwise the ID the
        // set's iterator yields first. checkChip looks this ID up in chips, so with -1 it normally
        // unchecks no other chip.
        if (singleSelection && checkedIds.isNotEmpty()) {
            return checkedIds.iterator().next()
        }
        return -1
    }

    /**
     * Checks the given chip. In single selection, unchecks the currently checked chip first.
     * Returns whether the chip's ID was added to the checked IDs.
     */
    fun checkChip(ml: CheckableItem): Boolean {
        val mlId = ml.id
        val checkedIds = this.checkedIds as HashSet<Int>

        // Checking an already checked ID changes nothing and returns false, so the previously
        // checked chip is left alone.
        if (mlId in checkedIds) return false

        // For example, with single selection, {5} checked and chip 7 passed, chip 5 is unchecked,
        // the set becomes {7} and true is returned.
        val firstCheckedId = getFirstCheckedId()

        (chips as HashMap<Int, CheckableItem>)[firstCheckedId]?.let {
            uncheckChip(it, notifyOnlyOnChip = false)
        }

        val wasNotChecked = checkedIds.add(mlId)

        if (!ml.isChecked) {
            ml.isChecked = true
        }

        return wasNotChecked
    }

    fun uncheckChip(ml: CheckableItem, notifyOnlyOnChip: Boolean): Boolean {
        val mlId = ml.id
        val checkedIds = this.checkedIds as HashSet<Int>
        if (mlId !in checkedIds) return false

        // With notifyOnlyOnChip true, the last checked chip cannot be cleared: it is set checked
        // again and false is returned, so at least one chip stays checked.
        if (notifyOnlyOnChip && checkedIds.size == 1 && mlId in checkedIds) {
            ml.isChecked = true
            return false
        }

        val wasRemoved = checkedIds.remove(mlId)
        if (ml.isChecked) {
            ml.isChecked = false
        }
        return wasRemoved
    }

    fun notifyListener() {
        // Does nothing when host is unset or the group has no listener.
        val f = host as GroupStateCallback?
        if (f != null) {
            HashSet(checkedIds as HashSet<Int>)
            val group = f.target as ChipGroup

            val currentListener = group.g
            if (currentListener != null) {
                group.h.getCheckedChildIds(group)

                val adapter = currentListener as CheckedStateListenerAdapter
                val owner = adapter.group as ChipGroup
                // The listener is called only when owner.h reports single selection, and it
                // receives the group's checkedChipId.
                if (owner.h.singleSelection) {
                    (adapter.listener as CheckedChangeListener).onCheckedChanged(
                        group,
                        owner.checkedChipId,
                    )
                }
            }
        }
    }

    /**
     * Returns list of checked chip IDs that are direct children of the given parent.
     */
    fun getCheckedChildIds(parent: ViewGroup): ArrayList<Int> {
        // Works on a copy of the set. The result follows child index order and leaves out checked
        // IDs that are not direct CheckableItem children, so checked {3, 8} with children 8, 2, 3
        // gives [8, 3].
        val checkedIds = HashSet(this.checkedIds as HashSet<Int>)
        val ids = ArrayList<Int>()
        var i = 0
        while (i < parent.childCount) {
            val child = parent.getChildAt(i)
            if (child is CheckableItem && child.id in checkedIds) {
                ids.add(child.id)
            }
            i++
        }
        return ids
    }

    /**
     * Clears all checked states and notifies the listener if any chip was checked.
     */
    fun clearChecked() {
        // Read before the loop because unchecking empties the set. The listener is then notified
        // once, or not at all if nothing was checked, and notifyOnlyOnChip false lets the last
        // chip be cleared too.
        val hadChecked = (checkedIds as HashSet<Int>).isNotEmpty()
        (chips as HashMap<Int, CheckableItem>).values.forEach { chip ->
            uncheckChip(chip, notifyOnlyOnChip = false)
        }
        if (hadChecked) {
            notifyListener()
        }
    }

    /**
     * Only kind 1 has custom text, and every other kind uses Any.toString.
     */
    override fun toString(): String = when (kind) {
        1 -> buildString {
            append("JsonConfiguration(")
            append("encodeDefaults=false, ")
            append("ignoreUnknownKeys=false, ")
            append("isLenient=false, ")
            append("allowStructuredMapKeys=false, ")
            append("prettyPrint=false, ")
            append("explicitNulls=").append(singleSelection).append(", ")
            append("prettyPrintIndent='")
                .append(chips as String)
                .append("', ")
            append("coerceInputValues=false, ")
            append("useArrayPolymorphism=false, ")
            append("classDiscriminator='").append(checkedIds as String).append("', ")
            append("allowSpecialFloatingPointValues=false, ")
            append("useAlternativeNames=").append(enabled).append(", ")
            append("namingStrategy=null, ")
            append("decodeEnumsCaseInsensitive=false, ")
            append("allowTrailingComma=false, ")
            append("allowComments=false, ")
            append("classDiscriminatorMode=").append(host as DiscriminatorMode)
            append(')')
        }
        else -> super.toString()
    }
}
