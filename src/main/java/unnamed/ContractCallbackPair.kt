package unnamed

/**
 * Pairs an IntentContract with the Callback2 that receives its result.
 */
class ContractCallbackPair(
    val contract: IntentContract,
    val callback: Callback2,
)
