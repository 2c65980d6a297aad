/*
 * Turns callback outcomes into resumption of mContinuation: a result resumes it with success, an
 * error or failure with failure. onResult and onError resume only when mContinuation.a() returns
 * true, while onFailure always resumes.
 */
package unnamed

import kotlin.Result

class ContinuationCallback(@JvmField val mContinuation: ls<Any>) :
	ErrorListener<CallbackError>, ResultCallback6<CallbackResult> {
	override fun onResult(result: CallbackResult) {
		if (mContinuation.a()) {
			mContinuation.resumeWith(Result.success(result))
		}
	}

	override fun onError(error: CallbackError) {
		if (mContinuation.a()) {
			mContinuation.resumeWith(Result.failure(error))
		}
	}

	override fun onFailure(e: Throwable) {
		mContinuation.resumeWith(Result.failure(e))
	}
}
