// Stand-in for com.google.firebase.appcheck.AppCheckToken (firebase-appcheck).
package com.google.firebase.appcheck;

public abstract class AppCheckToken {
    public abstract String getToken();
    public abstract long getExpireTimeMillis();
}
