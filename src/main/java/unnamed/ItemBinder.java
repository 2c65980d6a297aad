/*
 * Single built from a PredicateObservable and a predicate. Subscribing wraps the downstream
 * observer in a PredicateObserver created with 1 and subscribes it to the source. Fusing returns a
 * new PredicateObservable created with 0 over the same inputs.
 */
package unnamed;

public final class ItemBinder extends BaseSingle implements ObservableFusible {
    public final PredicateObservable source;
    public final TileOverlayOptionsSource predicate;

    public ItemBinder(PredicateObservable d, TileOverlayOptionsSource p) {
        source = d;
        predicate = p;
    }

    @Override
    public final BaseObservable fuseToObservable() {
        return new PredicateObservable(source, predicate, 0);
    }

    @Override
    public final void subscribeActual(SingleObserverAdapter e) {
        PredicateObserver onSubscribeToSuccessPredicate = new PredicateObserver(e, predicate, 1);
        source.subscribe(onSubscribeToSuccessPredicate);
    }
}
