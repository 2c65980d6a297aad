package unnamed

/**
 * The family accounts' replies (FamilyApi): ResponseMapper's kinds 16 to 19 with this receiver.
 */
class FamilyScoresMapper : ResponseParser() {

    fun mapSetChild(response: BaseResponse): OperationResult = ResponseMapper(this, 16).invoke(response) as OperationResult

    /** get_family_parents: a FetchResult of FamilyScoreEntity. */
    fun mapParents(response: BaseResponse): OperationResult = ResponseMapper(this, 17).invoke(response) as OperationResult

    /** get_family_childs: a StatusWithChildren. */
    fun mapChildren(response: BaseResponse): OperationResult = ResponseMapper(this, 18).invoke(response) as OperationResult

    fun mapDeleteChild(response: BaseResponse): OperationResult = ResponseMapper(this, 19).invoke(response) as OperationResult
}
