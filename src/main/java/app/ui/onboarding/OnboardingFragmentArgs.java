/*
 * Typed navigation argument for the onboarding screen, carrying one required boolean,
 * use_firebase_face_recognition. fromBundle rejects a bundle that lacks the key. equals, hashCode
 * and toString all derive from that single flag, so two instances with the same flag compare
 * equal.
 */
package app.ui.onboarding;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

import androidx.navigation.NavArgs;
import app.ui.errors.CommonUtils;

public final class OnboardingFragmentArgs implements NavArgs {
    public final boolean useFirebaseFaceRecognition;

    public OnboardingFragmentArgs(boolean z) {
        this.useFirebaseFaceRecognition = z;
    }

    @NotNull
    public static final OnboardingFragmentArgs fromBundle(@NotNull Bundle bundle) {
        // A missing key is an error here because the argument declares no default value. Calling
        // getBoolean alone would quietly return false instead.
        if (!CommonUtils.hasArgument(bundle, "bundle", OnboardingFragmentArgs.class, "use_firebase_face_recognition")) {
            throw new IllegalArgumentException("Required argument \"use_firebase_face_recognition\" is missing and does not have an android:defaultValue");
        }
        return new OnboardingFragmentArgs(bundle.getBoolean("use_firebase_face_recognition"));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof OnboardingFragmentArgs) && this.useFirebaseFaceRecognition == ((OnboardingFragmentArgs) obj).useFirebaseFaceRecognition;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.useFirebaseFaceRecognition);
    }

    @Override
    public final String toString() {
        return "OnboardingFragmentArgs(useFirebaseFaceRecognition=" + this.useFirebaseFaceRecognition + ")";
    }
}
