/*
 * Navigates to navigation_profile_setup with a single Boolean under
 * "use_firebase_face_recognition". PhotoReviewArgs writes the same key, so the flag is read the
 * same way on both paths.
 */
package app.navigation

import androidx.navigation.NavDirections
import android.os.Bundle
import com.brirafen.app.R

/**
 * Directions from the splash to navigation_profile_setup; the destination reads use_firebase_face_recognition.
 */
data class ProfileSetupArgs(val useFirebaseFaceRecognition: Boolean) : NavDirections {
    override val actionId: Int get() = R.id.navigation_profile_setup

    override val arguments: Bundle get() = Bundle().apply {
        putBoolean("use_firebase_face_recognition", useFirebaseFaceRecognition)
    }
}
