/*
 * Receives one channel value and wraps it in a ValueBox.
 */
package unnamed

suspend fun MessageChannel.receiveBox(): ValueBox = ValueBox(receiveValue())
