/*
 * Builds an OpenHelper from a ChipSelectionTracker.
 */
package unnamed;

public interface ComponentFactory {
	OpenHelper create2(ChipSelectionTracker tracker);
}
