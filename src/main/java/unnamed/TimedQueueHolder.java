/*
 * Keeps queue entries by phase along with start and stop stamps from SystemClock.elapsedRealtime.
 * enqueue routes to activeQueue while inActivePhase is set and to pendingQueue otherwise; the
 * class never changes that flag itself.
 */
package unnamed;

import android.os.SystemClock;

public final class TimedQueueHolder {
    public final RecordQueue pendingQueue = new RecordQueue(1);
    public final RecordQueue activeQueue = new RecordQueue(1);
    public final RecordQueue spareQueue = new RecordQueue(1);
    public long startedAt;
    public long stoppedAt;

    public boolean inActivePhase;
    public int count;

    public final void enqueue(QueueEntry queueEntry) {
        if (this.inActivePhase) {
            this.activeQueue.push(queueEntry);
        } else {
            this.pendingQueue.push(queueEntry);
        }
    }

    public final void recordStop() {
        this.stoppedAt = SystemClock.elapsedRealtime();
    }

    public final void recordStart() {
        this.startedAt = SystemClock.elapsedRealtime();
    }
}
