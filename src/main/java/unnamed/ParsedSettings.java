/*
 * Copies eleven values out of an ItemOrderCardBinding into final fields, casting each to its
 * expected type. A value of another type makes the constructor throw ClassCastException, while a
 * null passes through.
 */
package unnamed;

public final class ParsedSettings {
    public final String str;
    public final String name;
    public final String text;
    public final String label;
    public final SettingsPayload payload;
    public final String extra;
    /**
     * These are boxed types, so each flag and number may be null, and unboxing a null one throws
     * NullPointerException.
     */
    public final Boolean firstFlag;
    public final Boolean secondFlag;
    public final Boolean thirdFlag;
    public final Integer firstNumber;
    public final Integer secondNumber;

    public ParsedSettings(ItemOrderCardBinding itemOrderCardBinding) {
        this.str = (String) itemOrderCardBinding.str;
        this.name = (String) itemOrderCardBinding.name;
        this.text = (String) itemOrderCardBinding.text;
        this.label = (String) itemOrderCardBinding.label;
        // The binding's payload must hold a SettingsPayload or null, or this cast throws.
        this.payload = (SettingsPayload) itemOrderCardBinding.payload;
        this.extra = (String) itemOrderCardBinding.extra;
        this.firstFlag = (Boolean) itemOrderCardBinding.firstFlag;
        this.secondFlag = (Boolean) itemOrderCardBinding.secondFlag;
        this.thirdFlag = (Boolean) itemOrderCardBinding.thirdFlag;
        this.firstNumber = (Integer) itemOrderCardBinding.firstNumber;
        this.secondNumber = (Integer) itemOrderCardBinding.secondNumber;
    }
}
