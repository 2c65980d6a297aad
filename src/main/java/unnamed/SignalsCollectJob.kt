/*
 * Runs one pass of signal housekeeping for a SignalManager after a 100 ms delay. If the event
 * channel has subscribers, it launches a driver-location update for each seen id; otherwise it
 * launches a reset for each id and empties the set. It then stops the processor when the app is in
 * the background. Otherwise it starts the processor if any channel has subscribers and stops it if
 * none do.
 */
package unnamed

import kotlinx.coroutines.delay

internal suspend fun signalsCollectJob(owner: SignalManager) {
    val eventChannel = owner.eventChannel
    val logger = owner.logger
    val seen = owner.seen
    val processor = owner.signalProcessor

    delay(100L)

    val eventSubCount = eventChannel.subscriptionCount.value
    if (eventSubCount > 0) {
        for (id in seen) {
            CoroutineLauncher.launch(processor.scope) {
                driverLocationSignalUpdate(processor, id.toString())
            }
        }
    } else {
        for (id in seen) {
            CoroutineLauncher.launch(processor.scope) {
                SignalResetAction(processor, id.toString()).reset()
            }
        }
        // The ids are read while the launches are set up above, before the set is emptied here.
        seen.clear()
    }

    // This check comes before counting subscribers, so in the background the processor stops even
    // when subscribers exist.
    if (AppLifecycleProvider.state.value == AppLifecycleState.BACKGROUND) {
        logger.log("SignalsInteractorImp", "stop 1")
        processor.stop()
        return
    }

    val sigSubCount = owner.signalChannel.subscriptionCount.value
    val cmdSubCount = owner.commandChannel.subscriptionCount.value
    // The event count is read again here and may differ from eventSubCount. Example: 1 signal + 0
    // command + 2 event = 3, so the processor starts.
    val totalSubs = sigSubCount + cmdSubCount + eventChannel.subscriptionCount.value

    if (totalSubs > 0) {
        logger.log("SignalsInteractorImp", CommonUtils.concatInt(totalSubs, "start 1, sbsrb="))
        // The running flag keeps repeated passes from restarting a processor that is already
        // running.
        if (!processor.running) {
            // Start the signals client and replace any previous listen job
            processor.running = true
            processor.logger.log("SignalsClient", "start")
            processor.reconnectIfNeeded()
            // The old job is cancelled before it is replaced, so this field never leaves an
            // earlier reconnect loop running.
            processor.listenJob?.cancel(null)
            processor.listenJob = CoroutineLauncher.launch(processor.scope) {
                SignalsReconnectLoop(processor).run(this)
            }
        }
    } else {
        logger.log("SignalsInteractorImp", CommonUtils.concatInt(totalSubs, "stop 2, sbsrb="))
        processor.stop()
    }
}
