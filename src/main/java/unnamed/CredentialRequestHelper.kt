/*
 * Turns callback-based credential provider calls into suspend functions. Each call suspends the
 * coroutine and builds three things: a cancellation signal tied to coroutine cancellation, a
 * callback that receives the continuation, and an executor. It then asks a
 * CredentialProviderRegistry for a provider that matches the request and hands everything to that
 * provider. If no provider matches, the same callback gets an error with a fixed message, so
 * failure reaches the caller through the one path that success uses.
 */
package unnamed

import android.content.Context
import android.os.CancellationSignal

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Passes credential requests to the first available provider.
 */
public class CredentialRequestHelper(
    val context: Context,
) {
    /**
     * Creates a credential; the provider is looked up with the context held by this helper.
     */
    public suspend fun createCredential(
        context: Context,
        request: CredentialCreationRequest
    ): Any {
        return suspendCancellableCoroutine { continuation ->
            val cancellationSignal = CancellationSignal()
            // Cancelling the coroutine cancels the signal that the provider receives, so the
            // provider can stop its work.
            continuation.invokeOnCancellation { cancellationSignal.cancel() }
            // The suspension ends only when this continuation is resumed, so both branches below
            // must reach the callback; otherwise the caller waits until it is cancelled.
            val callback = CredentialCallback(continuation, 1)
            val executor = SimpleExecutor(1)
            val credentialManager = CredentialProviderRegistry(this.context, 1)
            val provider = credentialManager.findProvider(request)
            // With no provider the error goes through the callback rather than being thrown, so
            // the caller gets it the same way as a provider error.
            if (provider == null) {
                callback.onError(CredentialCreationError("createCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added", 4))
            } else {
                provider.onCreateCredential(
                    context,
                    request,
                    cancellationSignal,
                    executor,
                    callback
                )
            }
        }
    }

    /**
     * Gets a credential; the provider is looked up with the given context.
     */
    public suspend fun getCredential(
        context: Context,
        request: CredentialRetrievalRequest
    ): Any {
        return suspendCancellableCoroutine { continuation ->
            val cancellationSignal = CancellationSignal()
            continuation.invokeOnCancellation { cancellationSignal.cancel() }
            val callback = GetCredentialCallback(continuation)
            val executor = SimpleExecutor(1)
            val credentialManager = CredentialProviderRegistry(context, 1)
            val provider = credentialManager.findProvider(request)
            if (provider == null) {
                callback.onError(CredentialRetrievalError(3, "getCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added"))
            } else {
                provider.onGetCredential(
                    context,
                    request,
                    cancellationSignal,
                    executor,
                    callback
                )
            }
        }
    }

}
