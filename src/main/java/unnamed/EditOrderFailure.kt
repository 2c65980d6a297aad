package unnamed

/** The failed result of an order edit's save (EditOrderWorker.save); error may be null when none was given. */
class EditOrderFailure(val error: ApiError?)
