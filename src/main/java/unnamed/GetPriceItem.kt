package unnamed

/**
 * One answer of the user to an order-rating question, as the rating replies list them
 * (`answers[{question_id, type_id, answer}]`).
 */
class GetPriceItem(val questionId: String, val typeId: Int, val answer: String)
