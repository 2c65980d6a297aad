package unnamed

class AutoCondition(val auto: RealTariffHolder, enabled: Boolean) : AutoRule(enabled) {
    /** The tariff row's source, under the name the tariff list and page read. */
    val autoSource: RealTariffHolder get() = auto

    override val id: Int get() = auto.tariff().id

    override fun hasSelected(): Boolean = selected

    override fun copy(): AutoRule {
        return AutoCondition(auto, enabled).apply {
            copyStateFrom(this@AutoCondition)
        }
    }

    override fun equals(other: Any?): Boolean {
        // Equality compares the base rule state plus the tariff content.
        return super.equals(other) && other is AutoCondition && other.auto.realTariff == this.auto.realTariff
    }

    override fun hashCode(): Int {
        return super.hashCode() * 31 +
                auto.realTariff.hashCode()
    }
}
