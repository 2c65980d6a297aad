package unnamed

/** A parsed response status under the name some parsers return it by. */
typealias ResponseStatus = ResultStatus
