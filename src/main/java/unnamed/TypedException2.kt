/*
 * Base exception that converts a CharSequence message to String, leaving null as null.
 */
package unnamed

abstract class TypedException2 : Exception {
	constructor(
		type: String,
		message: CharSequence?,
	) : super(message?.toString())
}
