/*
 * Marks a successful calculation holding a RuleHolder; equality compares only that data, and
 * toString always prints OK.
 */
package unnamed

class CalculationOk(val calculationData: RuleHolder) : CalculationState() {


    override fun equals(other: Any?): Boolean {
        return if (other is CalculationOk) {
            other.calculationData == calculationData
        } else false
    }

    override fun toString(): String {
        return "OK"
    }
}
