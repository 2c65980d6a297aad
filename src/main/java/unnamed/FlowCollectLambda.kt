/*
 * Wraps a fixed list in a suspend block that hands the list to ItemDispatcher for whatever sink it
 * is given.
 */
package unnamed

object FlowCollectLambda {
    fun create(items: List<*>): suspend (ItemSink) -> Unit = { sink ->
        ItemDispatcher.dispatch(items, sink)
    }
}
