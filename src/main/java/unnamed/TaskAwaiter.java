/*
 * Blocks the calling thread until a task finishes or a timeout passes, then turns the task's final
 * state into a normal return or an exception. Completion listeners are dispatched to a shared
 * single background thread created here rather than to the blocked caller.
 */
package unnamed;

import android.os.Looper;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

public abstract class TaskAwaiter {
   public static final ExecutorService executor;

   static {
      AtomicLong counter = new AtomicLong(1L);
      CountingThreadFactory threadFactory = new CountingThreadFactory(counter, 2);
      ThreadPoolExecutor.DiscardPolicy policy = new ThreadPoolExecutor.DiscardPolicy();
      LinkedBlockingQueue queue = new LinkedBlockingQueue();
      // One core and one maximum thread with an unbounded queue, so continuations run one at a
      // time in arrival order; with the queue unbounded, the discard policy drops work only once
      // the pool is shut down.
      ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue, threadFactory, policy);
      // Wrapping stops callers from reconfiguring the pool through the public field.
      ExecutorService service = Executors.unconfigurableExecutorService(pool);
      TimeUnit unit = TimeUnit.SECONDS;
      // A runtime shutdown hook hands the service to ShutdownRunnable when the process exits.
      Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownRunnable(service), "Crashlytics Shutdown Hook for awaitEvenIfOnMainThread task continuation executor"));
      executor = service;
   }

   public static void awaitTask(CompletableTask task) throws InterruptedException, TimeoutException {
      CountDownLatch latch = new CountDownLatch(1);
      ConfigurationFactory listener = new ConfigurationFactory(latch, 9);
      task.addCompletionListener(executor, listener);
      // The main thread gets a shorter wait than background threads.
      int waitMillis;
      if (Looper.getMainLooper() == Looper.myLooper()) {
         waitMillis = 3000;
      } else {
         waitMillis = 4000;
      }

      long timeout = (long)waitMillis;
      TimeUnit millis = TimeUnit.MILLISECONDS;
      // The boolean result of await is ignored; the task's state afterwards decides the outcome.
      latch.await(timeout, millis);
      // Checks success, then cancellation, then failure, and only a task still incomplete after
      // the wait yields TimeoutException. For example, a task that fails within 2 seconds on the
      // main thread raises an IllegalStateException wrapping its exception.
      if (task.isSuccessful()) {
         // The result is read but discarded; callers learn only that the task succeeded.
         task.getResult();
         return;
      } else if (task.canceled) {
         throw new CancellationException("Task is already canceled");
      } else if (task.isComplete()) {
         throw new IllegalStateException(task.getException());
      } else {
         throw new TimeoutException();
      }
   }
}
