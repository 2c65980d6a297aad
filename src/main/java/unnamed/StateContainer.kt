/*
 * Wraps an initial key-value map, empty by default, in an AdsFragment store.
 */
package unnamed

class StateContainer(
    initialState : Map<Any?, Any?> = mapOf()
){
    val store = AdsFragment(initialState)
}
