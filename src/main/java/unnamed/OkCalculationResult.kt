/*
 * Successful calculation outcome, where equality and hashing depend only on calculationData and
 * toString is always "OK".
 */
package unnamed

class OkCalculationResult(val calculationData: TariffPriceCalculator) :
    CalculationOutcome() {
    override fun equals(other: Any?): Boolean {
        // Any other type becomes null, which never equals the non-null calculationData, so the
        // result is false.
        val eo = other as? OkCalculationResult
        return (eo?.calculationData) == this.calculationData
    }

    override fun hashCode(): Int {
        return calculationData.hashCode()
    }

    override fun toString(): String {
        return "OK"
    }
}
