/*
 * Keeps ViewModelStores keyed by string, empties them all on clearing and lists their keys in
 * toString. FACTORY is a shared ViewModelFactory constructed with 1.
 */
package app.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import app.viewmodel.ViewModelFactory

/**
 * Holds a [ViewModelStore] per key and clears all of them when this [ViewModel] is cleared.
 */
internal class NavControllerViewModel : ViewModel() {

    val stores = mutableMapOf<String, ViewModelStore>()

    override fun onCleared() {
        stores.values.forEach { store ->
            store.clear()
        }
        // Each store is cleared before the map is emptied, so no store is dropped while still
        // holding view models.
        stores.clear()
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("NavControllerViewModel{")
        // Output looks like NavControllerViewModel{1a2b3c} ViewModelStores (a, b), where the
        // braces hold the identity hash in hex.
        sb.append(Integer.toHexString(System.identityHashCode(this)))
        sb.append("} ViewModelStores (")
        val iterator = stores.keys.iterator()
        while (iterator.hasNext()) {
            sb.append(iterator.next())
            if (iterator.hasNext()) {
                sb.append(", ")
            }
        }
        sb.append(')')
        return sb.toString()
    }

    companion object {
        @JvmField
        val FACTORY = ViewModelFactory(1)
    }
}
