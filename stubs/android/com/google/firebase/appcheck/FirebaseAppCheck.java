// Stand-in for com.google.firebase.appcheck.FirebaseAppCheck (firebase-appcheck): hands out the tokens of the
// installed provider, caching the last one until it expires (limited-use tokens are never cached).
package com.google.firebase.appcheck;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseAppCheck {
    private static FirebaseAppCheck instance;
    private AppCheckProvider provider;
    private AppCheckToken cached;

    public static synchronized FirebaseAppCheck getInstance() {
        if (instance == null) instance = new FirebaseAppCheck();
        return instance;
    }

    public void installAppCheckProviderFactory(AppCheckProviderFactory factory) {
        provider = factory.create(FirebaseApp.getInstance());
        cached = null;
    }

    /**
     * Ignored here: tokens are fetched only on demand, while the real FirebaseAppCheck refreshes
     * them in the background when this is enabled.
     */
    public void setTokenAutoRefreshEnabled(boolean enabled) {}

    public synchronized Task<AppCheckToken> getAppCheckToken(boolean forceRefresh) {
        if (!forceRefresh && cached != null && cached.getExpireTimeMillis() > System.currentTimeMillis()) {
            return Tasks.forResult(cached);
        }
        if (provider == null) return Tasks.forException(new IllegalStateException("No AppCheckProvider installed."));
        return provider.getToken().onSuccessTask(t -> { cached = t; return Tasks.forResult(t); });
    }

    public Task<AppCheckToken> getLimitedUseAppCheckToken() {
        if (provider == null) return Tasks.forException(new IllegalStateException("No AppCheckProvider installed."));
        return provider.getToken();
    }
}
