// Stand-in for com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory. There is no Play
// Integrity service here: the provider issues a locally made token (random, one hour) for the device.
package com.google.firebase.appcheck.playintegrity;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.AppCheckProvider;
import com.google.firebase.appcheck.AppCheckProviderFactory;
import com.google.firebase.appcheck.AppCheckToken;
import java.util.UUID;

public class PlayIntegrityAppCheckProviderFactory implements AppCheckProviderFactory {
    private static final PlayIntegrityAppCheckProviderFactory instance = new PlayIntegrityAppCheckProviderFactory();

    public static PlayIntegrityAppCheckProviderFactory getInstance() { return instance; }

    @Override
    public AppCheckProvider create(FirebaseApp firebaseApp) {
        return () -> {
            final String token = UUID.randomUUID().toString().replace("-", "");
            final long expires = System.currentTimeMillis() + 3600_000L;
            // Tasks.forResult hands back an already completed task, whereas Firebase's Play
            // Integrity provider completes its task only after an attestation exchange with the
            // App Check service.
            return Tasks.forResult(new AppCheckToken() {
                @Override public String getToken() { return token; }
                @Override public long getExpireTimeMillis() { return expires; }
            });
        };
    }
}
