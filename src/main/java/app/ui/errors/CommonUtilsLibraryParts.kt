/*
 * Builds a new single-entry HashMap from a class and its binding; each call returns its own
 * mutable map, so adding to one never affects another.
 */
package app.ui.errors

import di.ClassBinding
import java.util.HashMap

/**
 * A Dagger MapBuilder helper that was merged into CommonUtils; no app code calls it.
 */
object CommonUtilsLibraryParts {

    /**
     * HashMap accepts a null key and a null value, so both arguments may be null.
     */
    @JvmStatic
    fun singleBindingMap(type: Class<*>?, binding: ClassBinding?): HashMap<Class<*>?, ClassBinding?> {
        val map = HashMap<Class<*>?, ClassBinding?>()
        map[type] = binding
        return map
    }

}
