/*
 * Sends a message to the driver through the chat repository, first uploading any File elements
 * found in queries. A null or empty list sends with no attachments. An upload that returns no ids
 * is returned as the result instead of sending.
 */
package unnamed

class OfferSearchLambda(
    val timestampMillis: Long,
    val client: ChatDataSources,
    val orderNumber: String,
    val sourceTag: String,
    val queries: List<*>?
) {
    suspend operator fun invoke(): OperationResult {
        val chatRepo = client.driverChatRepository
        if (queries == null || queries.isEmpty()) {
            // Search without files
            return chatRepo.sendSmsToDriver(timestampMillis, sourceTag, emptySet(), 1)
        } else {
            // Elements that are not java.io.File are dropped, so a list with no files uploads an
            // empty list.
            val uploadedFiles = chatRepo.uploadImage(orderNumber, queries.filterIsInstance<java.io.File>())
            if (uploadedFiles.uploadedIds.isEmpty()) {
                return uploadedFiles
            }
            // The uploaded ids are turned into strings in a HashSet, so duplicate ids collapse
            // into one.
            return chatRepo.sendSmsToDriver(timestampMillis, sourceTag, uploadedFiles.uploadedIds.mapTo(HashSet()) { it.toString() }, 1)
        }
    }
}
