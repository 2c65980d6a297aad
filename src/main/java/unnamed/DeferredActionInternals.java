/*
 * Holds one deferred step as a kind code with a target, an argument, an int and a flag, and
 * performs it as a Runnable through run or as a Kotlin Function0 through invoke. All fields are
 * final and set by the constructors, so a step cannot change after it is built. invoke ignores the
 * kind and always reports a connection-pool acquire timeout. run branches on the kind and casts
 * target and argument to that branch's types, so a mismatch fails with ClassCastException. The
 * swipe branch may post itself again, so one instance can run several times.
 */
package unnamed;

import android.content.Intent;
import android.database.SQLException;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/*
 * Library roles moved verbatim aside from the merged class DeferredAction (rule 3): androidx.sqlite's
 * connection-pool acquire timeout (invoke), and run()'s kinds: a TextView typeface, Material
 * BottomSheetBehavior's settle, ItemTouchHelper's deferred swipe report, androidx.concurrent's list
 * aggregation of futures, and an intent result. Nothing in the app builds these kinds (the app
 * builds only DeferredAction(enabled, presenter, kind)). Stays out of the build; needs
 * ConnectionPool, SqliteErrors, ItemAnimationInfo, AdapterHost, FutureAggregator, InputFuture,
 * FutureValues, AssertUtil, IntentResultHandler, BottomSheetBehavior.Q, RecyclerView.s.
 *
 * Runnable that performs one of several small deferred actions, selected by {@link #kind}.
 */
public final class DeferredActionInternals implements Function0, Runnable {

    /**
     * Chooses run's branch: 0 typeface, 1 bottom sheet, 2 swipe report, 3 future aggregation,
     * anything else intent result.
     */
    public final int kind;
    public final Object target;
    public final boolean flag;
    public final Object argument;
    public final int intArg;

    /**
     * Builds the timeout step: the pool becomes the target and forReader the flag, which makes the
     * message say reader rather than writer.
     */
    public DeferredActionInternals(ConnectionPool pool, boolean forReader) {
        this.kind = 2;
        this.target = pool;
        this.flag = forReader;
        this.argument = null;
        this.intArg = 0;
    }

    /**
     * The last parameter is not stored; flag is false.
     */
    public DeferredActionInternals(Object argument, Object target, int intArg, int kind, boolean unused) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
        this.intArg = intArg;
        this.flag = false;
    }

    public DeferredActionInternals(int intArg, int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.intArg = intArg;
        this.flag = false;
    }

    /**
     * Step for one input of an aggregate: the aggregator goes in argument, the input's slot index
     * in intArg and the input future in target.
     */
    public DeferredActionInternals(FutureAggregator aggregator, int index, InputFuture future) {
        this.kind = 3;
        this.argument = aggregator;
        this.intArg = index;
        this.target = future;
        this.flag = false;
    }

    @Override
    public final Object invoke() {
        // With only a default label, every kind takes the timeout path.
        switch (this.kind) {
            default:
                ConnectionPool pool = (ConnectionPool) this.target;
                String str = this.flag ? "reader" : "writer";
                StringBuilder sb = new StringBuilder();
                sb.append("Timed out attempting to acquire a " + str + " connection.");
                sb.append("\n\nWriter pool:\n");
                pool.writers.dumpState(sb);
                sb.append("Reader pool:");
                sb.append('\n');
                pool.readers.dumpState(sb);
                String sb2 = sb.toString();
                try {
                    // Error code 5 and the message go to SqliteErrors.throwError; if that throws
                    // SQLException, it is printed here and invoke returns Unit instead of failing.
                    SqliteErrors.throwError(5, sb2);
                    throw null;
                } catch (SQLException e) {
                    e.printStackTrace();
                    return Unit.INSTANCE;
                }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((TextView) this.target).setTypeface((Typeface) this.argument, this.intArg);
                return;
            case 1:
                ((BottomSheetBehavior) this.argument).Q((View) this.target, this.intArg, false);
                return;
            case 2: {
                ItemAnimationInfo info = (ItemAnimationInfo) this.target;
                RecyclerView.ViewHolder viewHolder = info.viewHolder;
                AdapterHost host = (AdapterHost) this.argument;
                RecyclerView recyclerView = host.recyclerView;
                // Acts only while the host has a recycler view with s set, the info is not
                // overridden and the holder still has an adapter position (-1 means none);
                // otherwise the step ends without posting again.
                if (recyclerView != null && recyclerView.s && !info.overridden
                        && viewHolder.getAbsoluteAdapterPosition() != -1) {
                    RecyclerView.ItemAnimator itemAnimator = host.recyclerView.getItemAnimator();
                    // A missing or idle animator lets the scan run; the loop stops at the first
                    // pending animation that has not ended.
                    if (itemAnimator == null || !itemAnimator.isRunning()) {
                        ArrayList animations = host.pendingAnimations;
                        int size = animations.size();
                        int i = 0;
                        while (i < size && ((ItemAnimationInfo) animations.get(i)).ended) {
                            i++;
                        }
                        // i equals size only when every pending animation has ended, e.g. two
                        // entries both ended give i = 2 and the swipe is reported with intArg; an
                        // empty list reports at once.
                        if (i >= size) {
                            host.callback.onItemSwiped(viewHolder, this.intArg);
                            return;
                        }
                    }
                    // Something is still animating; try again later.
                    host.recyclerView.post(this);
                }
                return;
            }
            case 3: {
                // Stores the finished input's value and completes the aggregate once every input is done.
                FutureAggregator aggregator = (FutureAggregator) this.argument;
                int index = this.intArg;
                Future future = (InputFuture) this.target;
                // allMustSucceed decides whether a failed or cancelled input fails the whole
                // aggregate; when false, the slot keeps whatever it held.
                boolean allMustSucceed = aggregator.allMustSucceed;
                AtomicInteger remaining = aggregator.remaining;
                ArrayList values = aggregator.values;
                // A done aggregate or a cleared values list means the result is already settled,
                // so nothing is stored.
                if (!aggregator.isDone() && values != null) {
                    try {
                        AssertUtil.checkState("Tried to set value from future which is not done", future.isDone());
                        values.set(index, FutureValues.getResult(future));
                    } catch (CancellationException e) {
                        if (allMustSucceed) {
                            aggregator.cancel(false);
                        }
                    } catch (ExecutionException e) {
                        if (allMustSucceed) {
                            aggregator.completer.setException(e.getCause());
                        }
                    } catch (RuntimeException e) {
                        if (allMustSucceed) {
                            aggregator.completer.setException(e);
                        }
                    } catch (Error e) {
                        // An Error fails the aggregate whatever allMustSucceed says.
                        aggregator.completer.setException(e);
                    } finally {
                        // The finally block runs for every outcome, so each input counts down
                        // once; with three inputs the count goes 2, 1, 0 and the last to finish
                        // completes the aggregate.
                        int left = remaining.decrementAndGet();
                        AssertUtil.checkState("Less than 0 remaining futures", left >= 0);
                        if (left == 0) {
                            ArrayList current = aggregator.values;
                            if (current != null) {
                                // The aggregate is completed with a fresh copy of the collected
                                // values, not the live list.
                                aggregator.completer.set(new ArrayList<>(current));
                            } else {
                                AssertUtil.checkState(null, aggregator.isDone());
                            }
                        }
                    }
                } else {
                    // Reaching here is expected only with allMustSucceed set, since only then can
                    // a failing input finish the aggregate early.
                    AssertUtil.checkState("Future was done before all dependencies completed", allMustSucceed);
                }
                return;
            }
            // Every kind other than 0 to 3 hands the intent and intArg to the result handler.
            default:
                ((IntentResultHandler) this.target).onResult((Intent) this.argument, this.intArg);
                return;
        }
    }
}
