/*
 * Holds the required showAboutProfile navigation flag. fromBundle validates the key and reads it,
 * and equals, hashCode and toString are all based on that one boolean.
 */
package app.helpcenter;

import android.os.Bundle;

import androidx.navigation.NavArgs;
import app.ui.errors.CommonUtils;

import org.jetbrains.annotations.NotNull;

public final class GeneralInfoFragmentArgs implements NavArgs {
    public final boolean showAboutProfile;

    public GeneralInfoFragmentArgs(boolean showAboutProfile) {
        this.showAboutProfile = showAboutProfile;
    }

    @NotNull
    public static final GeneralInfoFragmentArgs fromBundle(@NotNull Bundle bundle) {
        // Without this check an absent key would read as false. Here it raises
        // IllegalArgumentException instead, since no default is declared.
        if (CommonUtils.hasArgument(bundle, "bundle", GeneralInfoFragmentArgs.class, "showAboutProfile")) {
            // Despite its name, this local holds the showAboutProfile value.
            boolean isDiscover = bundle.getBoolean("showAboutProfile");
            return new GeneralInfoFragmentArgs(isDiscover);
        } else {
            throw new IllegalArgumentException("Required argument \"showAboutProfile\" is missing and does not have an android:defaultValue");
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof GeneralInfoFragmentArgs)) {
            return false;
        } else {
            GeneralInfoFragmentArgs other = (GeneralInfoFragmentArgs)o;
            return this.showAboutProfile == other.showAboutProfile;
        }
    }

    @Override
    public final int hashCode() {
        // Consistent with equals: equal flags give equal hashes.
        return Boolean.hashCode(this.showAboutProfile);
    }

    @Override
    public final String toString() {
        return "GeneralInfoFragmentArgs(showAboutProfile=" + this.showAboutProfile + ')';
    }
}
