/*
 * LoaderState subtype that carries a Solution.
 */
package unnamed

class SolutionHolder(val solution: Solution) : LoaderState()
