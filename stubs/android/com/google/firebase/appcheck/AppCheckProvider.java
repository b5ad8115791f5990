// Stand-in for com.google.firebase.appcheck.AppCheckProvider (firebase-appcheck).
package com.google.firebase.appcheck;

import com.google.android.gms.tasks.Task;

public interface AppCheckProvider {
    Task<AppCheckToken> getToken();
}
