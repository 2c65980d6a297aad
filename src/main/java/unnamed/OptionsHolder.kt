/*
 * An OptionsState that carries a list of options whose element type is unchecked.
 */
package unnamed

class OptionsHolder(val options: List<*>): OptionsState()
