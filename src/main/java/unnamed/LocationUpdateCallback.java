/*
 * Launches a coroutine each time it is invoked and ignores the argument. CoroutineLauncher.launch
 * runs a LocationUpdatesLambda on the FusedLocationSource's scope, passing it the accuracy flag,
 * source, callback, LocationRequest and shared flow captured at construction. invoke returns Unit
 * without waiting for that work, so repeated calls start separate coroutines.
 */
package unnamed;

import kotlinx.coroutines.flow.MutableSharedFlow;
import com.google.android.gms.location.LocationRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LocationUpdateCallback implements Function1 {
    public final MutableSharedFlow client;
    public final FusedLocationSource scope;
    public final LocationRequest locationRequest;
    public final LocationCallbackImpl callback;
    public final boolean highAccuracy;

    public LocationUpdateCallback(FusedLocationSource fusedLocationSource, boolean highAccuracy, LocationCallbackImpl locationCallback, LocationRequest locationRequest, MutableSharedFlow client) {
        this.scope = fusedLocationSource;
        this.highAccuracy = highAccuracy;
        this.callback = locationCallback;
        this.locationRequest = locationRequest;
        this.client = client;
    }

    @Override
    public final Object invoke(Object obj) {
        CoroutineLauncher.launch(this.scope.scope, null, null, new LocationUpdatesLambda(this.highAccuracy, this.scope, this.callback, this.locationRequest, this.client, null), 3);
        return Unit.INSTANCE;
    }
}
