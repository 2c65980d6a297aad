/*
 * Receives results from a launched credential activity and routes them by the type chosen at
 * construction. Type 0 only forwards the result code to a callback. Type 1 handles a sign-in
 * selection, and any other type value handles password creation; both work through a host held in
 * data that supplies the executor, callback and cancellation signal. Each of these two paths first
 * lets CredentialUtils.handleResult consume the bundle, then checks the echoed request code. It
 * then turns the activity result code into either an error passed to a cancellation action or a
 * response posted through CredentialUtils.post.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.util.Log

class CredentialResultReceiver : ResultReceiver {
    /**
     * Holds the callback for type 0, or the host object that type 1 casts to SelectorHost and
     * other types cast to CallbackHolder3.
     */
    val data: Any
    val type: Int

    /**
     * Type 0 receiver with a null handler, so onReceiveResult runs without being posted to a
     * Handler.
     */
    constructor(callback: ResultCallback3) : super(null) {
        this.type = 0
        this.data = callback
    }

    /**
     * A non-null handler is where onReceiveResult runs; type picks the branch taken below.
     */
    constructor(t: CredentialUtils, handler: Handler?, type: Int) : super(handler) {
        this.type = type
        this.data = t
    }

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        when (this.type) {
            0 -> {
                super.onReceiveResult(resultCode, resultData)
                (this.data as ResultCallback3).onResult(resultCode)
            }
            1 -> {
                // A true result from handleResult ends processing here; resultData must be
                // non-null because of the !! assertion.
                if (!CredentialUtils.handleResult(resultData!!, CredentialErrorMapper(1), (this.data as SelectorHost).executor, (this.data as SelectorHost).callback, (this.data as SelectorHost).cancellationSignal)) {
                    val selectorErrorCode = resultData.getInt("ACTIVITY_REQUEST_CODE")
                    val intentExtra = resultData.getParcelable<Intent?>("RESULT_DATA")
                    val selectorErrorCode2 = CredentialUtils.requestCode
                    // A mismatched request code is only logged, and no error or response is posted
                    // from this path.
                    if (selectorErrorCode == selectorErrorCode2) {
                        val sCancellationAction = CancellationAction.SIGNAL_CANCEL_DEFAULT
                        val receiverLambda = ReceiverLambda((this.data as SelectorHost), 0)
                        val cancellationSignal = (this.data as SelectorHost).cancellationSignal
                        // -1 is Activity.RESULT_OK; any other code becomes error code 4, except 0
                        // (RESULT_CANCELED), which becomes error code 0 as a user cancellation.
                        // Example: resultCode 1 gives code 4 with the message "activity with
                        // result code: 1 indicating not RESULT_OK".
                        if (resultCode != -1) {
                            var selectorError =
                                SelectorError(4, "activity with result code: " + resultCode + " indicating not RESULT_OK")
                            if (resultCode == 0) {
                                selectorError =
                                    SelectorError(0, "activity is cancelled by the user.")
                            }
                            // The error reaches the host through the default cancellation action,
                            // which receives the host's cancellation signal together with the
                            // error callback.
                            sCancellationAction.invoke(
                                cancellationSignal,
                                ErrorCallback(selectorError, receiverLambda)
                            )
                        } else {
                            try {
                                // Extracts the sign-in credential from the returned intent extra,
                                // converts it into a GetCredentialResponse and posts it to the
                                // host.
                                val signInCredential = PhoneNumberParser.getClient(
                                    (this.data as SelectorHost).context
                                ).getSignInCredentialFromIntent(intentExtra)
                                val convert = (this.data as SelectorHost).toResult<GetCredentialResponse>(
                                    signInCredential
                                )
                                CredentialUtils.post(
                                    (this.data as SelectorHost).cancellationSignal,
                                    WorkLambda(2, (this.data as SelectorHost), convert)
                                )
                            } catch (apiFailure: ApiFailure) {
                                var selectorError2 = SelectorError(
                                    4,
                                    apiFailure.message
                                )
                                // Status code 16 maps to error code 0, the same code used for user
                                // cancellation; codes in knownCodes map to 2; all others stay 4.
                                val value = 16
                                val statusCode = apiFailure.status.statusCode
                                if (statusCode == value) {
                                    selectorError2 = SelectorError(
                                        0,
                                        apiFailure.message
                                    )
                                } else if (CredentialUtils.knownCodes.contains(
                                        statusCode
                                    )
                                ) {
                                    selectorError2 = SelectorError(
                                        2,
                                        apiFailure.message
                                    )
                                }
                                CredentialUtils.post(
                                    (this.data as SelectorHost).cancellationSignal,
                                    ExecutorTaskLambda(
                                        (this.data as SelectorHost),
                                        selectorError2
                                    )
                                )
                            } catch (typedException: TypedException) {
                                // A TypedException is posted as it is, not wrapped in a
                                // SelectorError.
                                CredentialUtils.post(
                                    (this.data as SelectorHost).cancellationSignal,
                                    WorkLambda(
                                        3,
                                        (this.data as SelectorHost),
                                        typedException
                                    )
                                )
                            } catch (e: Throwable) {
                                // Any other throwable, including one from the conversion step,
                                // becomes error code 4 carrying its message.
                                val selectorError3 = SelectorError(
                                    4,
                                    e.message
                                )
                                CredentialUtils.post(
                                    (this.data as SelectorHost).cancellationSignal,
                                    WorkLambda(
                                        4,
                                        (this.data as SelectorHost),
                                        selectorError3
                                    )
                                )
                            }
                        }
                    } else {
                        Log.w(
                            "BeginSignIn",
                            "Returned request code " + CredentialUtils.requestCode + " which  does not match what was given " + selectorErrorCode
                        )
                    }
                }
            }
            else -> {
                // Password-creation path: the same sequence as type 1, but with error mapper 2 and
                // the CallbackHolder3 host.
                if (CredentialUtils.handleResult(
                        resultData!!,
                        CredentialErrorMapper(2),
                        (this.data as CallbackHolder3).executor,
                        (this.data as CallbackHolder3).callback,
                        (this.data as CallbackHolder3).cancellationSignal
                    )
                ) {
                    return
                }
                val selectorErrorCode3 = resultData.getInt("ACTIVITY_REQUEST_CODE")
                if (selectorErrorCode3 == CredentialUtils.requestCode) {
                    // Uses the IO cancellation action, unlike the default one used in the sign-in
                    // path.
                    val sCancellationAction2 = CancellationAction.SIGNAL_CANCEL_IO
                    val receiverLambda = ReceiverLambda((this.data as CallbackHolder3), 1)
                    val cancellationSignal = (this.data as CallbackHolder3).cancellationSignal
                    if (resultCode != -1) {
                        // Non-OK result codes become a CreateCredentialException with code 5, or
                        // with code 0 when the activity was cancelled.
                        var createCredentialExceptionVarargs = CreateCredentialException("activity with result code: " + resultCode + " indicating not RESULT_OK",5)
                        if (resultCode == 0) {
                            createCredentialExceptionVarargs =
                                CreateCredentialException("activity is cancelled by the user.", 0)
                        }
                        sCancellationAction2.invoke(
                            cancellationSignal,
                            FunctionCallback(createCredentialExceptionVarargs, receiverLambda)
                        )
                    } else {
                        // A successful result takes no data from the activity; a
                        // PasswordCredentialResponse with an empty bundle is posted.
                        val passwordCredentialResponse =
                            PasswordCredentialResponse(Bundle())
                        CredentialUtils.post(
                            (this.data as CallbackHolder3).cancellationSignal,
                            WorkLambda(
                                5,
                                (this.data as CallbackHolder3),
                                passwordCredentialResponse
                            )
                        )
                    }
                } else {
                    Log.w(
                        "CreatePassword",
                        "Returned request code " + CredentialUtils.requestCode + " which does not match what was given " + selectorErrorCode3
                    )
                }
            }
        }
    }
}
