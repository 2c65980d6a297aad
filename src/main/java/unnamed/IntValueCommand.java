/*
 * Immutable row holding one int, fixed by its constructor.
 */
package unnamed;

public final class IntValueCommand extends OrderListRow {

    public final int value;

    public IntValueCommand(int value) {
        this.value = value;
    }
}
