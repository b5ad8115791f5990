/*
 * Carries the one required boolean navigation argument, isFromDiscover. fromBundle checks that the
 * Bundle holds the key before reading it, and equality, hashing and toString all derive from that
 * single flag.
 */
package app.helpcenter;

import android.os.Bundle;

import androidx.navigation.NavArgs;
import app.ui.errors.CommonUtils;

import org.jetbrains.annotations.NotNull;

public final class AudioPromptListFragmentArgs implements NavArgs {
    public final boolean isFromDiscover;

    public AudioPromptListFragmentArgs(boolean isFromDiscover) {
        this.isFromDiscover = isFromDiscover;
    }

    @NotNull
    public static final AudioPromptListFragmentArgs fromBundle(@NotNull Bundle bundle) {
        // A missing key fails with IllegalArgumentException because there is no default value.
        // Without this check, getBoolean would silently return false.
        if (CommonUtils.hasArgument(bundle, "bundle", AudioPromptListFragmentArgs.class, "isFromDiscover")) {
            boolean isDiscover = bundle.getBoolean("isFromDiscover");
            return new AudioPromptListFragmentArgs(isDiscover);
        } else {
            throw new IllegalArgumentException("Required argument \"isFromDiscover\" is missing and does not have an android:defaultValue");
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof AudioPromptListFragmentArgs)) {
            return false;
        } else {
            AudioPromptListFragmentArgs other = (AudioPromptListFragmentArgs)o;
            // Identity of the instance is irrelevant; only the flag is compared.
            return this.isFromDiscover == other.isFromDiscover;
        }
    }

    @Override
    public final int hashCode() {
        // This agrees with equals: two args with the same flag give the same hash.
        return Boolean.hashCode(this.isFromDiscover);
    }

    @Override
    public final String toString() {
        return "AudioPromptListFragmentArgs(isFromDiscover=" + this.isFromDiscover + ')';
    }
}
