/*
 * Static holder for a composite root log tree, a tree list and a volatile tree array.
 */
package unnamed;

import java.util.ArrayList;

public abstract class TreeRegistry {
    public static final CompositeLogTree rootTree = new CompositeLogTree();
    public static final ArrayList<LogTree> treeList = new ArrayList<>();
    public static volatile LogTree[] treeArray = new LogTree[0];
}
