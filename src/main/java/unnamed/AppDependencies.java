/*
 * Bundles application-wide dependencies: the provider handle, analytics, the Application and
 * settings. Each is set once in the constructor and read through public final fields.
 */
package unnamed;

import android.app.Application;

public final class AppDependencies {
    public final Analytics2 analytics;
    public final Application application;
    public final ProviderHandle providerHandle;
    public final AppSettings settings;

    public AppDependencies(ProviderHandle providerHandle, Analytics2 analytics2, Application application, ResultManager resultManager, AppSettings settings) {
        this.providerHandle = providerHandle;
        this.analytics = analytics2;
        this.application = application;
        this.settings = settings;
    }
}
