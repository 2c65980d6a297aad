package unnamed;

/**
 * Mutable holder for three integers.
 */
public final class IntTriple {
    public int first;
    public int second;
    public int third;

    /**
     * Sets all three fields to zero, which is also what the int constructor leaves them at.
     */
    public IntTriple() {
        first = 0;
        second = 0;
        third = 0;
    }

    // Leaves all fields at their default values.
    public IntTriple(int i) {
    }
}
