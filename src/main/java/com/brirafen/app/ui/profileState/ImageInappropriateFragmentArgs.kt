/*
 * Carries the photo review screen's single Boolean navigation argument, and fromBundle rebuilds it
 * from a destination's Bundle.
 */
package com.brirafen.app.ui.profileState

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the photo review screen (PhotoReviewArgs): whether the flagged photos are shown
 * with the face-recognition flag set.
 */
data class ImageInappropriateFragmentArgs(val showSensitive: Boolean = false) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ImageInappropriateFragmentArgs =
            ImageInappropriateFragmentArgs(bundle.getBoolean("use_firebase_face_recognition", false))
    }
}
