/*
 * An illegal-argument error for an unknown field, built from a message or an index.
 */
package unnamed

open class UnknownFieldException : IllegalArgumentException {
    public constructor(message: String) : super(message)

    public constructor(index: Int) : super(
        "An unknown field for index $index"
    )

}
