/*
 * Wraps a ResultData so it can be passed wherever a ResultBase is expected.
 */
package unnamed

class ResultEvent(val result: ResultData) : ResultBase()
