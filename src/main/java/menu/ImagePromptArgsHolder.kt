/*
 * Carries ImagePromptListFragment's single required Int argument and converts it to and from a
 * Bundle under the "promptId" key. name is a second getter for the same value.
 */
package menu

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of ImagePromptListFragment: promptId is the index of the profile image whose caption
 * prompt is being chosen (the adapter reads the same index as name).
 */
data class ImagePromptArgsHolder(val promptId: Int) : NavArgs {
    val name: Int get() = promptId

    fun toBundle(): Bundle = Bundle().apply { putInt("promptId", promptId) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ImagePromptArgsHolder {
            bundle.classLoader = ImagePromptArgsHolder::class.java.classLoader
            // A missing key throws IllegalArgumentException instead of yielding the 0 that getInt
            // returns for an absent key.
            require(bundle.containsKey("promptId")) { "Required argument \"promptId\" is missing and does not have an android:defaultValue" }
            return ImagePromptArgsHolder(bundle.getInt("promptId"))
        }
    }
}
