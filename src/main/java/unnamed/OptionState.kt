/*
 * Pairs a CarOption with a mutable enabled flag that starts as false.
 */
package unnamed

class OptionState(val option: CarOption) {
    var enabled = false
}
