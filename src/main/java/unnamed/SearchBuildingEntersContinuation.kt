/*
 * Keeps five saved values, the last resumed result and a flags word for a suspended
 * searchBuildingEnters call on the owner.
 */
package unnamed

class SearchBuildingEntersContinuation(private val owner: AddressSearchApi) {

    var saved1: Any? = null

    var saved2: Any? = null

    var saved3: Any? = null

    var saved4: Any? = null

    var saved5: Any? = null

    var result: Any? = null

    var resultFlags: Int = 0

    suspend fun invokeSuspend(result: Any?): Any? {

        this.result = result
        // the sign bit marks a resumed call
        this.resultFlags = this.resultFlags or Int.MIN_VALUE
        // The resumed result is stored first, and then searchBuildingEnters runs again with 0 and
        // four nulls as arguments.
        return (owner::searchBuildingEnters as suspend (Any?, Any?, Any?, Any?, Any?) -> Any?)(0, null, null, null, null)
    }

}
