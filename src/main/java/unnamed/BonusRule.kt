package unnamed

/** One "a:b" pair of a currency's balance refill bonus: from [amount] on, [percent] is added. */
class BonusRule(val amount: Int, val percent: Int) {
    override fun toString() = "$amount:$percent"
}
