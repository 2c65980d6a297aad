/*
 * UI event carrying a plain text message.
 */
package unnamed

class TextMessage(val text: String) : UiEvent
