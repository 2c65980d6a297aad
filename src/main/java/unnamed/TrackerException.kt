/*
 * Exception built from a message; both constructors hand only the message to the base class.
 */
package unnamed

class TrackerException : BaseException {
    constructor(message: String) : super(message)
    constructor(message: String, flags: Int) : super(message)
}
