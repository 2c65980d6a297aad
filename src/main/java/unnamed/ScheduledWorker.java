/*
 * Worker that runs tasks on a ScheduledExecutorService and tracks each one in a
 * DisposableContainer, so dispose can release them all at once.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ScheduledWorker extends SchedulerBase {
   public volatile boolean disposed;
   public final ScheduledExecutorService executor;
   public final DisposableContainer tasks;

   public ScheduledWorker(ScheduledExecutorService executor) {
      this.executor = executor;
      this.tasks = new DisposableContainer(0);
   }

   @Override
   public final Cancellable schedule(Runnable runnable, TimeUnit unit) {
      TimeUnit nanoseconds = TimeUnit.NANOSECONDS;
      EmptyCancellable empty = EmptyCancellable.INSTANCE;
      // After dispose, new work gets the shared EmptyCancellable instead of an error.
      if (this.disposed) {
         return empty;
      }

      ScheduledRunnable task = new ScheduledRunnable(runnable, this.tasks);
      // Added before submission, so a dispose racing the submit still reaches the task.
      this.tasks.add(task);

      try {
         task.setFuture(this.executor.submit((Callable) task));
         return task;
      } catch (RejectedExecutionException e) {
         // A rejecting executor disposes the whole worker, so later schedule calls return the
         // empty handle at once.
         this.dispose();
         ErrorReporter.report(e);
         return empty;
      }
   }

   @Override
   public final void dispose() {
      if (!this.disposed) {
         this.disposed = true;
         this.tasks.dispose();
      }

   }
}
