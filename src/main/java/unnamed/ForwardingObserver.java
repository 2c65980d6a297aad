/*
 * Adapts an upstream completion or maybe signal for one downstream observer, with kind selecting
 * the mapping. Kind 0 forwards completion and errors to a MaybeResultObserver. Kind 1 turns
 * completion into onSuccess(true) and a value into onSuccess(false). The remaining kinds send the
 * same booleans to a SingleObserverAdapter. onSubscribe stores the upstream and passes this object
 * down as the downstream's disposable, so dispose must come after onSubscribe.
 */
package unnamed;

public final class ForwardingObserver implements CompletionObserver, DisposableResource, MaybeResultObserver {
   public DisposableResource disposable;
   /**
    * Fixed at construction. downstream must be a MaybeResultObserver for kinds 0 and 1 and a
    * SingleObserverAdapter otherwise, or the casts fail.
    */
   public final int kind;
   public final Object downstream;

   public ForwardingObserver(Object downstream, int kind) {
      this.kind = kind;
      this.downstream = downstream;
   }

   @Override
   public final void onComplete() {
      switch (this.kind) {
         case 0:
            // Swaps the upstream reference for the disposed marker before signalling, so the
            // finished upstream is no longer held.
            this.disposable = DisposalState.DISPOSED;
            ((MaybeResultObserver)this.downstream).onComplete();
            return;
         // Kind 1 keeps its upstream reference after terminating.
         case 1:
            ((MaybeResultObserver)this.downstream).onSuccess(true);
            return;
         default:
            this.disposable = DisposalState.DISPOSED;
            ((SingleObserverAdapter)this.downstream).onSuccess(true);
      }
   }

   @Override
   public final void onSubscribe(DisposableResource upstream) {
      switch (this.kind) {
         case 0:
            // Only when validate accepts the new upstream against the current one is the upstream
            // stored and this observer handed downstream.
            if (DisposalState.validate(this.disposable, upstream)) {
               this.disposable = upstream;
               ((MaybeResultObserver)this.downstream).onSubscribe(this);
            }

            return;
         case 1:
            if (DisposalState.validate(this.disposable, upstream)) {
               this.disposable = upstream;
               ((MaybeResultObserver)this.downstream).onSubscribe(this);
            }

            return;
         default:
            if (DisposalState.validate(this.disposable, upstream)) {
               this.disposable = upstream;
               ((SingleObserverAdapter)this.downstream).onSubscribe(this);
            }
      }
   }

   @Override
   public final void dispose() {
      switch (this.kind) {
         case 0:
            // Disposes the stored upstream; a call before onSubscribe finds it null and throws.
            this.disposable.dispose();
            this.disposable = DisposalState.DISPOSED;
            return;
         case 1:
            // Kind 1 disposes but keeps the reference.
            this.disposable.dispose();
            return;
         default:
            this.disposable.dispose();
            this.disposable = DisposalState.DISPOSED;
      }
   }

   @Override
   public final void onError(Throwable error) {
      switch (this.kind) {
         case 0:
            this.disposable = DisposalState.DISPOSED;
            ((MaybeResultObserver)this.downstream).onError(error);
            return;
         case 1:
            ((MaybeResultObserver)this.downstream).onError(error);
            return;
         default:
            this.disposable = DisposalState.DISPOSED;
            ((SingleObserverAdapter)this.downstream).onError(error);
      }
   }

   @Override
   public void onSuccess(Object value) {
      // Kind 1 reports a delivered value as false, the opposite of the true it sends on
      // completion.
      switch (this.kind) {
         case 1:
            ((MaybeResultObserver)this.downstream).onSuccess(false);
            return;
         default:
            // Releases the upstream, then sends false to the SingleObserverAdapter.
            this.disposable = DisposalState.DISPOSED;
            ((SingleObserverAdapter)this.downstream).onSuccess(false);
      }
   }
}
