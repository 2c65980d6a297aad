/*
 * A review error; code 2 gives the user message, others the application message.
 */
package unnamed

class RuStoreBannedException : ReviewError {
    constructor(i: Int) : super(if (i != 2) "RuStore application banned" else "RuStore user banned")
    constructor(str: String) : super(str)
}
