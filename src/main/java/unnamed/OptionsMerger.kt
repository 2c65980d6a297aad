package unnamed

object OptionsMerger {
    /**
     * The options of [cityId], in their order; an option of another city stays only while it is
     * selected, so a chosen option does not vanish from the list.
     */
    @JvmStatic
    fun mergeOptions(cityId: Int, options: List<CarOption>, selectedIds: Set<Int>): List<CarOption> =
        options.filter { it.categoryId == cityId || it.id in selectedIds }
}
