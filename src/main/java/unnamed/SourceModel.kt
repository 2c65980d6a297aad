/*
 * The one-argument constructor builds a FROM_NEW_CARD source with no id or card number.
 */
package unnamed

data class SourceModel(
    val type: SourceType,
    val name: String,
    val id: String?,
    val bank_card_number: String?
) {
    constructor(fallbackName: String) : this(SourceType.FROM_NEW_CARD, fallbackName, null, null)
}
