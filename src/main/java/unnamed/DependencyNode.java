/*
 * Holds a node's values and the list of EquationRow objects that depend on it. Rows join through
 * addDependency and leave through removeDependency. When the node gets a value, update pushes it
 * into every listed row and empties the list, and notifyRemoved does the same for a removed row.
 * reset returns the node to its starting values so it can be used again.
 */
package unnamed;

import java.util.Arrays;

public final class DependencyNode
implements Comparable {
    public int sortIndex = -1;
    public int priority = -1;
    public int type = 0;
    public boolean dirty = false;
    public int strength;
    public float computedValue;
    public boolean resolved;
    public final float[] startMatrix = new float[9];
    public final float[] endMatrix = new float[9];
    /**
     * Starts with room for 16 rows, and only the first dependencyCount slots are live.
     */
    public EquationRow[] dependencies = new EquationRow[16];
    public int dependencyCount = 0;
    public int usageCount = 0;

    public DependencyNode(int n) {
        this.strength = n;
    }

    /**
     * Duplicates are found by identity, not by equals. When the array is full it doubles, so
     * adding a 17th row grows it from 16 to 32 slots.
     */
    public final void addDependency(EquationRow equationRow) {
        for (int i = 0; i < this.dependencyCount; ++i) {
            if (this.dependencies[i] != equationRow) continue;
            return;
        }
        EquationRow[] rows = this.dependencies;
        int n = this.dependencyCount;
        if (n >= rows.length) {
            this.dependencies = Arrays.copyOf(rows, rows.length * 2);
        }
        this.dependencies[this.dependencyCount] = equationRow;
        ++this.dependencyCount;
    }

    /**
     * Removes the first matching row and shifts the later ones left. For example, removing b from
     * [a, b, c] leaves [a, c] with a count of 2. A row that is not in the list changes nothing.
     */
    public final void removeDependency(EquationRow equationRow) {
        int n = this.dependencyCount;
        for (int i = 0; i < n; ++i) {
            if (this.dependencies[i] != equationRow) continue;
            for (int j = i; j < n - 1; ++j) {
                EquationRow[] rows = this.dependencies;
                rows[j] = rows[j + 1];
            }
            --this.dependencyCount;
            return;
        }
    }

    /**
     * Only the live slots are nulled before the count drops to 0, so the array keeps its grown
     * size.
     */
    public final void reset() {
        this.strength = 5;
        this.type = 0;
        this.sortIndex = -1;
        this.priority = -1;
        this.computedValue = 0.0f;
        this.dirty = false;
        int n = this.dependencyCount;
        for (int i = 0; i < n; ++i) {
            this.dependencies[i] = null;
        }
        this.dependencyCount = 0;
        this.usageCount = 0;
        this.resolved = false;
        Arrays.fill(this.endMatrix, 0.0f);
    }

    @Override
    public final int compareTo(Object object) {
        // Sorts ascending by sortIndex, so the result is negative when this node comes first.
        return this.sortIndex - ((DependencyNode)object).sortIndex;
    }

    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.sortIndex);
        return stringBuilder.toString();
    }

    /**
     * The count is read once before the loop and set to 0 after it. Each listed row is therefore
     * told of the new value once, and the node then holds no rows.
     */
    public final void update(EquationSystem system, float f) {
        this.computedValue = f;
        this.dirty = true;
        this.priority = -1;
        int n = this.dependencyCount;
        for (int i = 0; i < n; ++i) {
            this.dependencies[i].updateFromVariable(system, this, false);
        }
        this.dependencyCount = 0;
    }

    public final void notifyRemoved(EquationSystem system, EquationRow equationRow) {
        int n = this.dependencyCount;
        for (int i = 0; i < n; ++i) {
            this.dependencies[i].updateFromRow(system, equationRow, false);
        }
        this.dependencyCount = 0;
    }
}
