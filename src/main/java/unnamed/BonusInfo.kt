package unnamed

/** A bonus paid back on an order's price (DiscountCalculator), shown with the quote. */
sealed class BonusInfo {
    abstract val amount: Int
}

/** Cashback and partner bonuses: their sum, with the regional cashback percent. */
data class Bonus(override val amount: Int, val percent: Float) : BonusInfo()

/** The Sber Spasibo bonus, which replaces every other bonus. */
data class SpasiboBonus(override val amount: Int) : BonusInfo()
