/*
 * Abstract exception whose message is msg as a string, or null when msg is null.
 */
package unnamed

abstract class TypedException(
    type: String,
    msg: CharSequence?
) : Exception(msg?.toString())
