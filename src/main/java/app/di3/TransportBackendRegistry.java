/*
 * Caches one transport backend per metadata string. The first request for a key asks the factory
 * loader for a CctBackendFactory and builds the backend from the stored context factory's context,
 * services and proxy holder. Later requests for the same key return the cached backend.
 */
package app.di3;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import app.storage.DatabaseHolder;

import java.util.HashMap;

public final class TransportBackendRegistry {
  public final HashMap backends;
  public final DatabaseHolder factoryLoader;
  public final BackendContextFactory contextFactory;

  public TransportBackendRegistry(Context applicationContext, BackendContextFactory systemClock) {
    DatabaseHolder loader = new DatabaseHolder(applicationContext, 2);
    this.backends = new HashMap();
    this.factoryLoader = loader;
    this.contextFactory = systemClock;
  }

  /**
   * Synchronized so concurrent callers share the map and two callers cannot build two backends for
   * the same key. If no factory exists, null is returned and nothing is cached, so the next call
   * looks the factory up again.
   */
  public final synchronized FooterBinding getOrCreateBackend(String metadata) {
    if (this.backends.containsKey(metadata)) {
      return (FooterBinding) this.backends.get(metadata);
    } else {
      CctBackendFactory backendFactory = this.factoryLoader.getFactory(metadata);
      if (backendFactory == null) {
        return null;
      } else {
        BackendContextFactory systemClock = this.contextFactory;
        FooterBinding backend =
            backendFactory.create(
                new BackendSetup(
                    systemClock.context,
                    systemClock.appServices,
                    systemClock.proxyHolder,
                    metadata));
        this.backends.put(metadata, backend);
        return backend;
      }
    }
  }
}
