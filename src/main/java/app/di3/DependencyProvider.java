/*
 * Hands out values chosen by the kind selector. Kinds 0 to 2 treat the wrapped instance as another
 * DependencyProvider whose field holds a Context, and use it to build a backend context factory,
 * return the package name, or create the event database helper. Any other kind returns the wrapped
 * instance itself, so a provider outside 0 to 2 can act as the Context holder for the others.
 */
package app.di3;

import android.content.Context;

import app.inject.ValueProvider;
import app.persistence.EventDatabaseHelper;
import app.proxy.ImageProxyHolder;
import app.util2.AppServices;

public final class DependencyProvider implements ValueProvider {
    public final int kind;
    public final Object instance;

    public DependencyProvider(Object instance, int kind) {
        this.kind = kind;
        this.instance = instance;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                // This reads the inner provider's field directly instead of calling its get(), so
                // the inner provider's kind is ignored. The cast throws ClassCastException unless
                // that field holds a Context.
                Context ctx = (Context) ((DependencyProvider) this.instance).instance;
                // Each call builds new service objects, so repeated get() calls return distinct
                // factories.
                AppServices appServices = new AppServices(8);
                ImageProxyHolder imageProxyHolder = new ImageProxyHolder(8);
                return new BackendContextFactory(ctx, appServices, imageProxyHolder);
            case 1:
                String packageName = ((Context) ((DependencyProvider) this.instance).instance).getPackageName();
                if (packageName != null) {
                    return packageName;
                }
                // A null package name is rejected here rather than returned.
                throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
            case 2:
                Context applicationContext = (Context) ((DependencyProvider) this.instance).instance;
                int version = EventDatabaseHelper.schemaVersion;
                // Each call creates a new helper using the current static schema version and the
                // fixed database name.
                return new EventDatabaseHelper(Integer.valueOf(version), applicationContext, "com.google.android.datatransport.events");
            default:
                return this.instance;
        }
    }
}
