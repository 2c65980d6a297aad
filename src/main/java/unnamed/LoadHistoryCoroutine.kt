/*
 * Returns the driver chat repository's sendSmsToDriver result for chatId and lastId.
 */
package unnamed

suspend fun loadHistoryCoroutine(repository: ChatDataSources, chatId: Long, lastId: String): Any? {
    return repository.driverChatRepository.sendSmsToDriver(chatId, lastId, emptySet(), 3)
}
