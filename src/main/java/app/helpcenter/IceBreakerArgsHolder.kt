/*
 * Carries the icebreaker list's one required Int through a navigation Bundle. toBundle writes it
 * under "position" and fromBundle reads it back under that same key, so renaming the key on one
 * side breaks the other.
 */
package app.helpcenter

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the icebreakers list: the profile position the picked question goes to. */
data class IceBreakerArgsHolder(val position: Int) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putInt("position", position) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): IceBreakerArgsHolder {
            bundle.setClassLoader(IceBreakerArgsHolder::class.java.classLoader)
            // A missing key throws instead of letting getInt return its default of 0.
            if (!bundle.containsKey("position")) {
                throw IllegalArgumentException("Required argument \"position\" is missing and does not have an android:defaultValue")
            }
            return IceBreakerArgsHolder(bundle.getInt("position"))
        }
    }
}
