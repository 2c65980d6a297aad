/*
 * Value object for remote model logging options in which only the ModelInfo context varies. Every
 * other option is fixed, so equals, hashCode and toString reduce to the context plus constants.
 */
package unnamed;

public final class ModelLoggingOptions {
	public final ModelInfo context;

	public ModelLoggingOptions(ModelInfo context) {
		this.context = context;
	}

	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof ModelLoggingOptions) {
			ModelLoggingOptions other = (ModelLoggingOptions)o;
			other.getClass();
			ErrorCode errorCode = ErrorCode.MODEL_HASH_MISMATCH;
			// The error-code and status checks compare constants with themselves and always pass,
			// so equality rests on context.equals alone.
			if (errorCode.equals(errorCode) && this.context.equals(other.context)) {
				DownloadStatus status = DownloadStatus.SUCCEEDED;
				if (status.equals(status)) {
					return true;
				}
			}

		}
		return false;
	}

	@Override
	public final int hashCode() {
		// Only context.hashCode() varies among the mixed-in terms, so equal contexts give equal
		// hashes, as equals requires.
		return ((((((ErrorCode.MODEL_HASH_MISMATCH.hashCode() ^ 1000003) * 1000003 ^ 2483) * 1000003 ^ 1231) * 1000003 ^ 1237) * 1000003 ^ this.context.hashCode()) * 1000003 ^ DownloadStatus.SUCCEEDED.hashCode()) * 1000003;
	}

	@Override
	public final String toString() {
		String modelType = this.context.toString();
		return GeneralHelpers.buildThree("RemoteModelLoggingOptions{errorCode=MODEL_HASH_MISMATCH, tfliteSchemaVersion=NA, shouldLogRoughDownloadTime=true, shouldLogExactDownloadTime=false, modelType=", modelType, ", downloadStatus=SUCCEEDED, failureStatusCode=0}");
	}
}
