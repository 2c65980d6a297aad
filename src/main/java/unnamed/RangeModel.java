/*
 * Immutable value holding a min, a max and an enabled flag, with value-based equality and hashing.
 */
package unnamed;

public final class RangeModel {
  public final int minValue; public final int maxValue; public final boolean enabled;
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RangeModel)) {
            return false;
        }
        RangeModel rangeModel = (RangeModel) obj;
        return this.minValue == rangeModel.minValue && this.maxValue == rangeModel.maxValue && this.enabled == rangeModel.enabled;
    }
    @Override
    public final int hashCode() {
        int min = this.minValue;
        int scaledMin = min * 31;
        int max = this.maxValue;
        int result = (scaledMin + max) * 31;
        // 1231 and 1237 are the values of Boolean.hashCode. Example: min=1, max=2, enabled=true
        // gives (31+2)*31+1231 = 2254.
        return result + (this.enabled ? 1231 : 1237);
    }
    @Override
    public final String toString() {
        return StringFormatter.appendAndGet(GeneralHelpers.buildWithInts("RangeModel(min=", this.minValue, this.maxValue, ", max=", ", enabled="), this.enabled, ")");
    }
    public RangeModel(int minValue, int maxValue, boolean enabled) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.enabled = enabled;
    }
}
