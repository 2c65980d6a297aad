/*
 * Holds the fixed option ids from before and after a change, as two sets.
 */
package unnamed

class FixedOptionsChange(val prevFixedOptionIds: Set<Int>, val newFixedOptionIds: Set<Int>)
