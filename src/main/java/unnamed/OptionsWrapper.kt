/*
 * Bundles plain option states with countable options into one value.
 */
package unnamed

class OptionsWrapper(val options: List<SimpleOptionState>, val countableOptions: List<CountableOption>)
