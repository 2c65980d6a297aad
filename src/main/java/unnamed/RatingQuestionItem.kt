package unnamed

/** A question of the order rating with the stars the client gave it; 0 means not rated yet. */
class RatingQuestionItem(val question: SurveyQuestion, var rating: Int = 0)
