package unnamed

import javax.inject.Provider

/**
 * Builds the data module's objects that need no inputs, chosen by [id]. Each get() builds a new one;
 * the module is not kept.
 */
class DataFactory(module: AppAnalytics, val id: Int) : Provider<Any> {
    override fun get(): Any = when (id) {
        0 -> HolidayRules()
        1 -> StringMerger
        2 -> UuidProvider()
        3 -> OrderRules()
        else -> PaymentRules()
    }
}
