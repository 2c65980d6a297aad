/*
 * Carries the answer to one rating question, with the question's id and type.
 */
package unnamed

data class RatingQuestionAnswer(
    val questionId: String,
    val questionType: Int,
    val answer: String
)
