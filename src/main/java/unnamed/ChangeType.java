/*
 * Three change states: none, adding and removing.
 */
package unnamed;

public enum ChangeType {
	NONE,
	ADDING,
	REMOVING,
	;

	ChangeType() {
	}
}
