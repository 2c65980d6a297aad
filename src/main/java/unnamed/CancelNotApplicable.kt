package unnamed

/** The order can be cancelled without a charge. */
class CancelNotApplicable private constructor() : CancellationType() {
    companion object {
        @JvmField
        val INSTANCE = CancelNotApplicable()
    }
}
