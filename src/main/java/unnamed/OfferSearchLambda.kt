package unnamed

class OfferSearchLambda(
    val timestampMillis: Long,
    val client: ChatDataSources,
    val orderNumber: String,
    val sourceTag: String,
    val queries: List<*>?
) {
    suspend operator fun invoke(): UploadedIdsState<*> {
        val chatRepo = client.driverChatRepository
        // A null or empty list skips the upload and searches with no file ids.
        if (queries == null || queries.isEmpty()) {
            // Search without files
            return chatRepo.loadOffers(timestampMillis, sourceTag, emptySet(), 1)
        } else {
            val uploadedFiles = chatRepo.uploadFiles(orderNumber, queries)
            // When the upload yields no ids, its state is returned as the result and no search
            // runs.
            if (!uploadedFiles.hasUploadedIds) {
                return uploadedFiles
            }
            return chatRepo.loadOffers(timestampMillis, sourceTag, uploadedFiles.uploadedIds, 1)
        }
    }
}
