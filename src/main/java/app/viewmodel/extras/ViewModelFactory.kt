/*
 * Builds view models by running the initializer registered for the requested class with the
 * creation extras.
 */
package app.viewmodel.extras

import androidx.lifecycle.i0_2
import androidx.lifecycle.l0_2

class ViewModelFactory(vararg initializers: Initializer<*>) : l0_2 {
    val initializers: Array<out Initializer<*>>

    init {
        this.initializers = initializers
    }

    override fun b(modelClass: Class<*>, extras: MutableExtras): i0_2 {
        var viewModel: i0_2? = null
        for (initializer in initializers) {
            // Each match overwrites the earlier result, so the last matching initializer decides;
            // a non-i0_2 result becomes null.
            if (initializer.clazz == modelClass) {
                val value = initializer.initializer(extras)
                viewModel = value as? i0_2
            }
        }
        // Throws when nothing matched or the result was null.
        return requireNotNull(viewModel) { "No initializer set for given class " + modelClass.name }
    }
}
