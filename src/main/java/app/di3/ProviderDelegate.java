/*
 * Builds transport objects on demand. Kind 0 pairs the Context held by one DependencyProvider with
 * the BackendContextFactory produced by another, making a TransportBackendRegistry. Every other
 * kind builds an EventStore from fresh service objects, the default store config, a database
 * helper taken from provider, and the delegate passed through unchanged.
 */
package app.di3;

import android.content.Context;

import app.inject.ValueProvider;
import app.persistence.EventDatabaseHelper;
import app.persistence.EventStore;
import app.persistence.EventStoreConfig;
import app.provision.InstanceSource;
import app.proxy.ImageProxyHolder;
import app.util2.AppServices;

public final class ProviderDelegate implements ValueProvider {
    public final int kind;
    public final ValueProvider provider;
    public final InstanceSource delegate;

    public ProviderDelegate(ValueProvider provider, InstanceSource delegate, int kind) {
        this.kind = kind;
        this.provider = provider;
        this.delegate = delegate;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                Context context = (Context) ((DependencyProvider) this.provider).instance;
                // delegate is declared as InstanceSource but is cast to DependencyProvider, so any
                // other implementation throws here. Its get() result must be a
                // BackendContextFactory.
                Object obj = ((DependencyProvider) this.delegate).get();
                return new TransportBackendRegistry(context, (BackendContextFactory) obj);
            default:
        // Fresh service objects on each call, so each get() yields a separate EventStore.
        AppServices appServices = new AppServices(8);
        ImageProxyHolder proxyHolder = new ImageProxyHolder(8);
        EventStoreConfig clock = EventStoreConfig.DEFAULT;
        // Unlike case 0, this calls get() and does not read the field, so the helper comes from
        // provider's own kind logic.
        Object helper = ((DependencyProvider) this.provider).get();
        return new EventStore(
                appServices,
                proxyHolder,
                clock,
                (EventDatabaseHelper) helper
                ,  this.delegate
                );
        }
    }
}
