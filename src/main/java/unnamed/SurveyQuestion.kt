/*
 * Holds one survey question's text with its id, rank and sort order.
 */
package unnamed

class SurveyQuestion (val questionId : String, val rank : Int, val sortOrder : Int, val question : String)
