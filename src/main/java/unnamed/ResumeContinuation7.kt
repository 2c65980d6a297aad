/*
 * Resume records the result, sets label's top bit and calls owner.buildAddress again with this
 * object.
 */
package unnamed

class ResumeContinuation7(val owner: AddressFactory) {

    public var label: Int = 0

    public var result: Any? = null

    public var savedValue: Any? = null

    public fun resume(result: Any?): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return this.owner.buildAddress(null, this)
    }
}
