/*
 * Read-only pairing of a label resource id with a piece of text.
 */
package unnamed

class LabeledText {
    val labelResId: Int
    val text: CharSequence

    constructor(labelResId: Int, text: CharSequence) {
        this.labelResId = labelResId
        this.text = text
    }
}
