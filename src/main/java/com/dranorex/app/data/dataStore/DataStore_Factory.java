/*
 * Supplies DataStore objects from a Context provider: each get() call takes a Context from the
 * provider and passes it to newInstance, which constructs a new DataStore.
 */
package com.dranorex.app.data.dataStore;

import android.content.Context;

import javax.inject.Provider;

public final class DataStore_Factory implements Provider<DataStore> {
  private final Provider<Context> contextProvider;

  public DataStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static DataStore_Factory create(Provider<Context> contextProvider) {
    return new DataStore_Factory(contextProvider);
  }

  public static DataStore newInstance(Context context) {
    return new DataStore(context);
  }

  @Override
  public DataStore get() {
    return newInstance(contextProvider.get());
  }
}
