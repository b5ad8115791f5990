/*
 * Holds the required boolean is_discover navigation argument for the edit profile screen.
 * fromBundle validates and reads the key, and equality, hashing and toString use only that flag.
 */
package app.helpcenter;

import android.os.Bundle;

import androidx.navigation.NavArgs;
import app.ui.errors.CommonUtils;

import org.jetbrains.annotations.NotNull;

public final class EditProfileFragmentArgs implements NavArgs {
    public final boolean isDiscover;

    public EditProfileFragmentArgs(boolean isDiscover) {
        this.isDiscover = isDiscover;
    }

    @NotNull
    public static final EditProfileFragmentArgs fromBundle(@NotNull Bundle bundle) {
        // The bundle key is is_discover, not the field name isDiscover. The check, the read and
        // the error message must all use the same key string.
        if (CommonUtils.hasArgument(bundle, "bundle", EditProfileFragmentArgs.class, "is_discover")) {
            boolean isDiscover = bundle.getBoolean("is_discover");
            return new EditProfileFragmentArgs(isDiscover);
        } else {
            throw new IllegalArgumentException("Required argument \"is_discover\" is missing and does not have an android:defaultValue");
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof EditProfileFragmentArgs)) {
            return false;
        } else {
            EditProfileFragmentArgs other = (EditProfileFragmentArgs)o;
            // Only the flag is compared, matching the hash below.
            return this.isDiscover == other.isDiscover;
        }
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.isDiscover);
    }

    @Override
    public final String toString() {
        return "EditProfileFragmentArgs(isDiscover=" + this.isDiscover + ')';
    }
}
