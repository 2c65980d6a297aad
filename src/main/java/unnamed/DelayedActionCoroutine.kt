/*
 * Passes the delayed request straight to the handler; nothing else happens here.
 */
package unnamed

suspend fun delayedActionCoroutine(handler: RequestHandler, request: DelayedRequest) {
    handler.handle(request)
}
