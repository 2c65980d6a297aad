package unnamed

/**
 * Результат операции со списком ETA.
 */
public class EtaStatus(status: ResultStatus, error: ApiError?, public val etaList: List<Any>) : OperationResult(status, error)
