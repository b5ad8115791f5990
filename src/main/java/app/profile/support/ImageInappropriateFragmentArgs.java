/*
 * Navigation argument holder with one required boolean, read from a Bundle under
 * use_firebase_face_recognition; equals, hashCode and toString depend only on that value.
 */
package app.profile.support;

import android.os.Bundle;

import androidx.navigation.NavArgs;
import app.ui.errors.CommonUtils;

import org.jetbrains.annotations.NotNull;

public final class ImageInappropriateFragmentArgs implements NavArgs {

    public final boolean useFirebaseFaceRecognition;

    public ImageInappropriateFragmentArgs(boolean useFirebaseFaceRecognition) {
        this.useFirebaseFaceRecognition = useFirebaseFaceRecognition;
    }

    @Override
    public final int hashCode() {
        // Uses the same single field as equals, so equal instances hash alike.
        return Boolean.hashCode(useFirebaseFaceRecognition);
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof ImageInappropriateFragmentArgs)) return false;
        ImageInappropriateFragmentArgs that = (ImageInappropriateFragmentArgs) object;
        return useFirebaseFaceRecognition == that.useFirebaseFaceRecognition;
    }

    @Override
    public final String toString() {
        return "ImageInappropriateFragmentArgs(useFirebaseFaceRecognition=" + useFirebaseFaceRecognition + ")";
    }

    /**
     * Example: a bundle holding use_firebase_face_recognition=true yields args with true, while a
     * bundle without the key throws IllegalArgumentException because no default exists. The
     * presence check goes through CommonUtils.containsArgument with the bundle, a parameter name
     * and this class.
     */
    @NotNull
    public static final ImageInappropriateFragmentArgs fromBundle(@NotNull Bundle bundle) {
        boolean _useFirebaseFaceRecognition;
        if (CommonUtils.containsArgument(bundle, "bundle", ImageInappropriateFragmentArgs.class,
                "use_firebase_face_recognition")) {
            _useFirebaseFaceRecognition = bundle.getBoolean("use_firebase_face_recognition");
        } else {
            throw new IllegalArgumentException(
                    "Required argument \"use_firebase_face_recognition\" is missing and does not have an android:defaultValue");
        }
        return new ImageInappropriateFragmentArgs(_useFirebaseFaceRecognition);
    }
}
