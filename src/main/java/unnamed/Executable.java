/*
 * Runs a unit of work and returns its result as an Object.
 */
package unnamed;

public interface Executable {
	Object execute();
}
