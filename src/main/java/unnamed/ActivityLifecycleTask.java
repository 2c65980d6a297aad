/*
 * Handles one activity lifecycle event for SessionManager after checking that it runs on the
 * owner's worker thread. Kind 0 handles a resume and any other kind a pause; both log the event
 * time first. A pause posts a BackgroundTransitionTask with a 2000 ms delay and stores it in
 * backgroundState.primary. A later resume removes that task, clears both background flags, may
 * reset the engagement timer and records the session.
 */
package unnamed;

public final class ActivityLifecycleTask implements Runnable {
    /**
     * Selects the branch in run: 0 is the resume path and every other value is the pause path.
     */
    public final int kind;
    /**
     * Event timestamp supplied by the creator. On resume it is written into the engagement timer;
     * on pause it is passed to BackgroundTransitionTask along with the wall-clock time read at
     * that moment.
     */
    public final long time;
    public final SessionManager owner;

    public ActivityLifecycleTask(SessionManager owner, long time, int kind) {
        this.kind = kind;
        this.time = time;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                    SessionManager owner = this.owner;
                    owner.checkOnWorkerThread();
                    ScreenEngagementTimer engagementTimer = owner.engagementTimer;
                    owner.ensureInitialized();
                    LogMethod log = owner.getLogger().debug;
                    long time = this.time;
                    log.logWithValue(time, "Activity resumed, time");
                    MeasurementConfig config = ((AnalyticsService) owner.service).config;
                    // With RESUME_ENGAGEMENT on, the backgrounded state comes from the in-memory
                    // field; otherwise it comes from the persisted backgroundFlag preference. In
                    // either case, enabled engagement tracking is enough on its own to reset the
                    // timer.
                    if (config.isFlagEnabled(null, MeasurementFlags.RESUME_ENGAGEMENT)) {
                        // This read must happen before backgrounded is cleared further down,
                        // otherwise it would always see false.
                        if (config.isEngagementTrackingEnabled() || owner.backgrounded) {
                            ((SessionManager) engagementTimer.host).checkOnWorkerThread();
                            ((ScheduledTask) engagementTimer.timerTask).cancel();
                            // Cancelling the pending timer task and setting both timestamps to the
                            // event time resets the timer's reference points to the resume moment.
                            engagementTimer.lastEventTime = time;
                            engagementTimer.previousTime = time;
                        }
                    } else if (config.isEngagementTrackingEnabled() || owner.getPrefs().backgroundFlag.get()) {
                        ((SessionManager) engagementTimer.host).checkOnWorkerThread();
                        ((ScheduledTask) engagementTimer.timerTask).cancel();
                        engagementTimer.lastEventTime = time;
                        engagementTimer.previousTime = time;
                    }
                    MultiTypeHolder2 backgroundState = owner.backgroundState;
                    SessionManager stateOwner = (SessionManager) backgroundState.secondary;
                    stateOwner.checkOnWorkerThread();
                    BackgroundTransitionTask pendingTask = (BackgroundTransitionTask) backgroundState.primary;
                    // Skips removal when no task is stored. Otherwise, removing it stops a pause
                    // followed by a resume within the 2000 ms delay from running the background
                    // transition.
                    if (pendingTask != null) {
                        stateOwner.handler.removeCallbacks(pendingTask);
                    }
                    // Both the persisted flag and the in-memory field are cleared, because the
                    // engagement check above reads one or the other depending on
                    // RESUME_ENGAGEMENT.
                    stateOwner.getPrefs().backgroundFlag.set(false);
                    stateOwner.checkOnWorkerThread();
                    stateOwner.backgrounded = false;
                    // Registration is retried only when TRIGGER_URI_RETRY is on and the manager
                    // still reports a pending retry.
                    if (((AnalyticsService) stateOwner.service).config.isFlagEnabled(null, MeasurementFlags.TRIGGER_URI_RETRY)
                            && stateOwner.getTriggerUriManager().retryPending) {
                        stateOwner.getLogger().debug.log("Retrying trigger URI registration in foreground");
                        stateOwner.getTriggerUriManager().registerTriggerUris();
                    }
                    SettingsTaskFactory recorder = owner.sessionRecorder;
                    SessionManager recorderOwner = (SessionManager) recorder.owner;
                    AnalyticsService service = (AnalyticsService) recorderOwner.service;
                    recorderOwner.checkOnWorkerThread();
                    // Records with the current wall-clock time rather than the event time, and
                    // only while the service is enabled.
                    if (service.isEnabled()) {
                        service.clock.getClass();
                        recorder.recordAt(System.currentTimeMillis());
                    }
                    return;
                }
            default: {
                    SessionManager owner = this.owner;
                    owner.checkOnWorkerThread();
                    owner.ensureInitialized();
                    LogMethod log = owner.getLogger().debug;
                    long time = this.time;
                    log.logWithValue(time, "Activity paused, time");
                    MultiTypeHolder2 backgroundState = owner.backgroundState;
                    SessionManager stateOwner = (SessionManager) backgroundState.secondary;
                    ((AnalyticsService) stateOwner.service).clock.getClass();
                    long currentTimeMillis = System.currentTimeMillis();
                    // Stores the task in primary before posting it, so the resume branch can find
                    // it and remove it from the handler.
                    BackgroundTransitionTask task = new BackgroundTransitionTask(backgroundState, currentTimeMillis, time);
                    backgroundState.primary = task;
                    // The 2000 ms delay lets a quick resume cancel the transition before it runs.
                    stateOwner.handler.postDelayed(task, 2000L);
                    // The timer task is cancelled on pause only when engagement tracking is
                    // enabled; the resume branch may reset it later.
                    if (((AnalyticsService) owner.service).config.isEngagementTrackingEnabled()) {
                        ((ScheduledTask) owner.engagementTimer.timerTask).cancel();
                    }
                    return;
                }
        }
    }
}
