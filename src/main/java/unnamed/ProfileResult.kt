package unnamed

/** A get_user_contacts result: its status and error, and the profile when the reply had one. */
class ProfileResult(status: ResultStatus, error: ApiError?, val profile: UserProfile?) : OperationResult(status, error)
