/*
 * A MessagePart that holds a name and a value. The short constructor sets flag to false and
 * details to null.
 */
package unnamed

class NameValuePair(val name: String, val value: String, val flag: Boolean, val details: AdapterCategory?) : MessagePart() {

    constructor(name: String, value: String) : this(name, value, false, null)
}
